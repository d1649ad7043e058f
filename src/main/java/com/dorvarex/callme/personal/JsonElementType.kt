/*
 * Captures JsonElement as a runtime Type for Gson deserialization.
 */
package com.dorvarex.callme.personal

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class JsonElementType : TypeToken<JsonElement>()
