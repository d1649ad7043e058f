/*
 * Declares the A/B test contract: initialise the client, set the user id, prefetch layer configs,
 * then read typed values with caller-supplied defaults.
 */
package com.dorvarex.callme

import org.json.JSONObject

interface IABTestService {
    fun init()
    fun setUid(uid: Long)
    fun requestAllLayerConfig(keyList: List<String>)
    fun getAbBooleanValue(layerId: String, defaultValue: Boolean): Boolean
    fun getAbIntValue(layerId: String, defaultValue: Int): Int
    fun getLayerConfigJson(layerId: String): JSONObject?
}
