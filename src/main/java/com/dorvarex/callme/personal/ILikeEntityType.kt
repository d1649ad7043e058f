/*
 * Captures ILikeEntity as a runtime Type for Gson's generic deserialization.
 */
package com.dorvarex.callme.personal

import com.dorvarex.callme.personal.adapter.ILikeEntity
import com.google.gson.reflect.TypeToken

class ILikeEntityType: TypeToken<ILikeEntity>()
