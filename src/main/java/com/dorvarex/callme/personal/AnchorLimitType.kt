/*
 * Captures AnchorLimitBean as a runtime Type for Gson's generic deserialization.
 */
package com.dorvarex.callme.personal

import com.dorvarex.callme.personal.model.AnchorLimitBean
import com.google.gson.reflect.TypeToken

class AnchorLimitType : TypeToken<AnchorLimitBean>()
