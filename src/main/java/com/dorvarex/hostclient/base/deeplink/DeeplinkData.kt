/*
 * Gson-mapped deeplink payload: a string list carrying the command words, plus an optional
 * campaign id.
 */
package com.dorvarex.hostclient.base.deeplink

import com.google.gson.annotations.SerializedName

internal class DeeplinkData {
    @SerializedName("list")
    var list: List<String>? = null
        private set
    @SerializedName("campaign_id")
    var campaignId: String? = null
        private set
}
