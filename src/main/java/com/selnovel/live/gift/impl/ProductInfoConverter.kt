/*
 * Converts payment SDK ProductInfo records into the app's coin recharge and VIP beans. Both paths
 * first parse the product's expand JSON with one shared Gson into an extra-fields bean, then merge
 * those fields with the product's own amounts. If parsing fails, the bean is null and the SDK
 * values are used alone. For coins, the shown and original prices are picked per country code from
 * maps in the expand bean.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.bean.ProductExpandBean
import com.selnovel.live.gift.bean.RechargeProductItem
import com.selnovel.live.gift.bean.VipExpandBean
import com.selnovel.live.gift.bean.VipProductInfo
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

/**
 * 支付sdk里的ProductInfo和payApi里的五花八门的数据类型转换
 * */
internal object ProductInfoConverter {

    private val gson: Gson = Gson()

    /**
     * The price starts as the SDK source amount and symbol and is replaced only by a parsable
     * local display entry. The original price comes from the local entry, else the US entry, else
     * it stays 0.0 with an empty symbol.
     */
    fun toCoinsBean(product: ProductInfo): RechargeProductItem {

        val productExpand = parseProductExpand(product.cid, product.expand)
        var money = product.srcAmount
        var currency = product.srcCurrencySymbol
        val localCountryCode = IpCountryCodeUtil.getSimIpSysCountryCode()

        // find price from localeDisplay first
        // localeDisplay不为空时,一定要用
        val localeDisplay = productExpand?.localCurrencyDisplay?.get(localCountryCode)
            ?.split("-|\\*".toRegex())

        val originDisplay = productExpand?.displayOriginalPrice?.get(localCountryCode)
            ?.split("-|\\*".toRegex())

        localeDisplay?.let {
            // If the amount piece fails to parse, the exception also skips the currency step, so
            // money and currency both keep their SDK values.
            try {
                if (it.isNotEmpty()) {
                    money = it[0].toDouble()
                    // localeDisplay is only non-null when productExpand is
                    val currencyIndex = productExpand!!.currencyUnitDisplay + 1
                    // Entries are split on '-' or '*', and the piece after the amount is offset by
                    // currencyUnitDisplay. Example: for pieces [15000, Rp, IDR], a value of 0
                    // gives index 1 and Rp, 1 gives IDR, and 5 runs past the end so the last
                    // piece, IDR, is used.
                    currency = if (currencyIndex > it.size - 1) {
                        it[it.size - 1]
                    } else it[currencyIndex]
                }
            } catch (e: NumberFormatException) {
                LogHelper.logError(TAG, "NumberFormatException ${it[0]}")
            }
            LogHelper.logError(
                TAG,
                "createCoinsBean localeDisplayList => price $money, currencySymbol $currency"
            )
        }

        var oldMoney = 0.0
        var oldCurrency = ""
        // An origin entry needs more than two pieces because its symbol is read from index 2. A
        // shorter or missing entry for the local country falls back to the US entry under the same
        // rule.
        if (originDisplay == null || originDisplay.size <= 2) {
            val usdDisplay = productExpand?.displayOriginalPrice?.get("US")?.split("-|\\*".toRegex())
            if (usdDisplay != null && usdDisplay.size > 2) {
                try {
                    oldMoney = usdDisplay[0].toDouble()
                } catch (e: NumberFormatException) {
                    LogHelper.logError(TAG, "NumberFormatException ${usdDisplay[0]}")
                }
                // The symbol is still taken when the amount failed to parse, leaving oldMoney at
                // 0.0 next to a symbol.
                oldCurrency = usdDisplay[2]
                LogHelper.logError(
                    TAG,
                    "createCoinsBean usdDisplayList => price $money, currencySymbol $currency"
                )
            }
        } else {
            try {
                oldMoney = originDisplay[0].toDouble()
            } catch (e: NumberFormatException) {
                LogHelper.logError(TAG, "NumberFormatException ${originDisplay[0]}")
            }
            oldCurrency = originDisplay[2]
            LogHelper.logError(
                TAG,
                "createCoinsBean originDisplayList => price $money, currencySymbol $currency"
            )
        }
        // Missing expand fields default to 0, false or null, and firstCharge becomes 1 only when
        // the flag is true.
        return RechargeProductItem(
            coins_count = product.destAmount,
            price = money,
            currencySymbol = currency,
            priceOff = productExpand?.discount,
            pic_url = productExpand?.levelIcon,
            productInfo = product,
            firstCharge = if (productExpand?.firstCharge == true) 1 else 0,
            currencyCode = product.currencyCode,
            giveAwayVipDesc = productExpand?.desc,
            originalAmount = productExpand?.originalAmount ?: 0L,
            isCurrencySymbolAfter = productExpand?.isRearDisplayCurrency ?: false,
            otherPrice = product.otherPrice,
            originPrice = oldMoney,
            originPriceCurrencySymbol = oldCurrency,
            originalGift = productExpand?.originalGift ?: 0L
        )
    }

    /**
     * Returns null for a null or malformed expand string. Gson either returns null or throws, and
     * casting null to the non-null bean type also ends in the catch. The cid is used only in the
     * log.
     */
    private fun parseProductExpand(cid: Int, resultJson: String?): ProductExpandBean? {
        val type = object : TypeToken<ProductExpandBean>() {}.type
        return try {
            gson.fromJson<Any>(resultJson, type) as ProductExpandBean
        } catch (t: Throwable) {
            LogHelper.logWithoutThrowable(
                TAG,
                " resultJson to gson error, cid ${cid}, resultJson = $resultJson"
            )
            t.printStackTrace()
            null
        }
    }

    /**
     * Example: symbol $, otherPrice 1.99 and time unit week give $1.99/week, and priceTotal is the
     * symbol followed by srcAmount, such as $9.99.
     */
    fun toVipBean(product: ProductInfo): VipProductInfo {
        val productExpand = parseVipExpand(product.expand)
        val otherPrice = "${product.srcCurrencySymbol}${product.otherPrice}/${productExpand?.timeUnit}"
        val money = product.srcCurrencySymbol + product.srcAmount
        return VipProductInfo(
            time = productExpand?.period,
            desc = productExpand?.desc,
            productInfo = product,
            freeDays = productExpand?.freeDays,
            pricePerWeek = otherPrice,
            vipType = getPeriodCode(productExpand?.period),
            priceTotal = money
        )
    }


    /**
     * Any other period text, including null, maps to 1, the same code as 1 Week.
     */
    private fun getPeriodCode(period: String?): Int = when (period) {
        "1 Week" -> {
            1
        }
        "3 Months" -> {
            2
        }
        "1 Year" -> {
            3
        }
        else -> 1
    }

    /**
     * Uses the same null-on-failure parsing as parseProductExpand, applied to the VIP extra
     * fields.
     */
    private fun parseVipExpand(resultJson: String?): VipExpandBean? {
        val type = object : TypeToken<VipExpandBean>() {}.type
        return try {
            gson.fromJson<Any>(resultJson, type) as VipExpandBean
        } catch (t: Throwable) {
            LogHelper.logWithoutThrowable(
                TAG,
                " resultJson to gson error, resultJson = $resultJson"
            )
            t.printStackTrace()
            null
        }
    }

    private const val TAG = "RevenueFactory"
}
