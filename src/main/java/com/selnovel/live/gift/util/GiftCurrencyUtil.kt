/*
 * Looks up a currency account by type and formats coin counts with K, M and B suffixes.
 */
package com.selnovel.live.gift.util

import com.yy.mobile.framework.revenuesdk.gift.bean.AccountCurrencyInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.ToInfoResult
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object GiftCurrencyUtil {
    /**
     * 货币资源信息
     */
    fun findCurrencyAccount(toInfo: ToInfoResult?, currencyType: Int): AccountCurrencyInfo? {

        if (toInfo == null) {
            return null
        }

        // Returns the first account whose type matches; returns null when toInfo is null or no
        // account matches.
        for (item in toInfo.accountList) {
            if (item.currencyType == currencyType) {
                return item
            }
        }

        return null
    }

    /**
     * 金币数自动转换成k m b等单位
     */
    fun formatCoinCount(count: Long) : String {
        // Locale.ENGLISH keeps '.' as the decimal separator, and FLOOR truncates instead of
        // rounding: 1999 gives "1.99K", not "2.00K".
        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.ENGLISH))
        df.roundingMode = RoundingMode.FLOOR
        return when {
            // Negative counts also take this branch and are printed as they are.
            count < 1000 -> {
                count.toString()
            }
            count < 1000000 -> {
                "${df.format(count / 1000.0)}K"
            }
            // Because of FLOOR, 999999 gives "999.99K" and does not round up to a thousand K.
            count < 1000000000 -> {
                "${df.format(count / 1000000.0)}M"
            }
            else -> {
                "${df.format(count / 1000000000.0)}B"
            }
        }
    }
}
