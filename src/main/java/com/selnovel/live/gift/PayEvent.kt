/*
 * Immutable payment event: only payEvent is required, and the other fields default to 0 or null.
 * This lets one type carry a success message, a failure code and reason, or an order result.
 */
package com.selnovel.live.gift

import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.PayOrderResult

/**
 * As a data class, equals, hashCode and copy cover all six fields.
 */
data class PayEvent(
        val payProduct: Int = 0,
        val payEvent: Int,
        // 额外透传数据
        val successResult: CurrencyChargeMessage? = null,
        val failCode: Int? = null,
        val failReason: String? = null,
        val orderResult: PayOrderResult? = null)
