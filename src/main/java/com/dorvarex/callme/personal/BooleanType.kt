/*
 * Captures Boolean as a runtime Type for Gson's generic deserialization.
 */
package com.dorvarex.callme.personal

import com.google.gson.reflect.TypeToken

class BooleanType : TypeToken<Boolean>()
