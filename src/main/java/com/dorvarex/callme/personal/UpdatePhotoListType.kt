/*
 * Captures List<UpdatePhotoBean> as a runtime Type so Gson keeps the element type.
 */
package com.dorvarex.callme.personal

import com.dorvarex.callme.personal.model.UpdatePhotoBean
import com.google.gson.reflect.TypeToken

class UpdatePhotoListType: TypeToken<List<UpdatePhotoBean>>()
