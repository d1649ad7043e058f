/*
 * Extension functions that read pay fields of a ProductInfo, using its own payChannel and
 * payMethod when they are set and otherwise parsing the expand JSON string. Missing keys and parse
 * failures fall back to the GOOGLE_PLAY channel or method, or to an empty string for sign and
 * pageTemplateId. A warning is logged only when parsing fails.
 */
package com.selnovel.live.gift.util

import android.text.TextUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import org.json.JSONObject

fun ProductInfo.getPayChannel(): String {
        // A non-empty field wins, and expand is not parsed.
        if (!TextUtils.isEmpty(payChannel)) {
            return payChannel
        }
        return try {
            val json = JSONObject(expand)
            if (json.has("payChannel")) {
                // A present key wins even if its value is empty, so an empty string can come back
                // here instead of the default.
                json.optString("payChannel")
            } else {
                PayType.GOOGLE_PLAY.channel
            }
        } catch (e: Exception) {
            LogHelper.logWarning("ProductUtil", "getPayChannel this = $expand,error = $e")
            return PayType.GOOGLE_PLAY.channel
        }
    }

fun ProductInfo.getPayMethod(): String {
        if (!TextUtils.isEmpty(payMethod)) {
            return payMethod
        }
        return try {
            val json = JSONObject(expand)
            if (json.has("payMethod")) {
                json.optString("payMethod")
            } else {
                PayType.GOOGLE_PLAY.method
            }
        } catch (e: Exception) {
            LogHelper.logWarning("ProductUtil", "getPayMethod this = $expand,error = $e")
            return PayType.GOOGLE_PLAY.method
        }

    }

fun ProductInfo.getSign(): String {
        return try {
            // Unlike the channel and method readers, there is no field to check first; expand is
            // the only source.
            val json = JSONObject(expand)
            if (json.has("sign")) {
                json.optString("sign")
            } else {
                ""
            }
        } catch (e: Exception) {
            LogHelper.logWarning("ProductUtil", "getSign this = $expand,error = $e")
            return ""
        }

    }

fun ProductInfo.getPageTemplateId(): String {
        return try {
            val json = JSONObject(expand)
            if (json.has("pageTemplateId")) {
                json.optString("pageTemplateId")
            } else {
                ""
            }
        } catch (e: Exception) {
            LogHelper.logWarning("ProductUtil", "getPageTemplateId this = $expand,error = $e")
            return ""
        }
    }
