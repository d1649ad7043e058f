/*
 * Captures UpdatePhotoBean as a runtime Type for Gson's generic deserialization.
 */
package com.dorvarex.callme.personal

import com.dorvarex.callme.personal.model.UpdatePhotoBean
import com.google.gson.reflect.TypeToken

class UpdatePhotoBeanType: TypeToken<UpdatePhotoBean>()
