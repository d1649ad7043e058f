/*
 * Reads orderId from the expand JSON; returns empty if absent, throws on malformed JSON.
 */
package com.selnovel.live.gift.util

import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import org.json.JSONObject

fun CurrencyChargeMessage.getRealOrderId(): String {
    val expandJson = JSONObject(expand)
    return expandJson.optString("orderId")
}
