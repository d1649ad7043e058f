/*
 * Builds log strings for two currency request types, listing their identifying fields while
 * masking the token.
 */
package com.selnovel.live.gift.util

import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyChannelsReqParams
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams

/**
 * 获取QueryCurrencyReqParams的log信息
 * @return log string
 */
fun QueryCurrencyReqParams.toLogStr(): String {
    return buildString {
        append("QueryCurrencyReqParams")
        append("[")
        // The hash code tells apart separate request instances that have identical field values.
        append(this@toLogStr.hashCode())
        append(", appId=")
        append(appId)
        append(",cmd=")
        append(cmd)
        append(",uid=")
        append(uid)
        append(",token=")
        // A present token is logged as "***" and a null or empty one as an empty string, so the
        // token value is never written into this string.
        append(if (token.isNullOrEmpty()) "" else "***")
        append(",channel=")
        append(usedChannel)
        append(",currencyType=")
        append(currencyType)
        append(",expand=")
        append(expand)
    }
}

/**
 * 获取QueryCurrencyChannelsReqParams的log信息
 * @return log string
 */
fun QueryCurrencyChannelsReqParams.toLogStr(): String {
    // Mirrors the QueryCurrencyReqParams version, but logs usedChannelList in place of a single
    // channel.
    return buildString {
        append("QueryCurrencyChannelsReqParams")
        append("[")
        append(this@toLogStr.hashCode())
        append(", appId=")
        append(appId)
        append(",cmd=")
        append(cmd)
        append(",uid=")
        append(uid)
        append(",token=")
        append(if (token.isNullOrEmpty()) "" else "***")
        append(",usedChannelList=")
        append(usedChannelList)
        append(",currencyType=")
        append(currencyType)
        append(",expand=")
        append(expand)
    }
}
