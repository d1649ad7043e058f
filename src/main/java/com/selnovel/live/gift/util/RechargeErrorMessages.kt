/*
 * Maps a recharge result code to a localized failure message taken from string resources.
 */
package com.selnovel.live.gift.util

import android.content.Context
import com.selnovel.live.gift.R

object RechargeErrorMessages {
    /**
     * Each listed code has its own string resource, looked up through the given context; zero, and
     * any code not listed, gets recharge_fail_unknown.
     */
    fun getRechargeFailMessage(
        context: Context,
        errorCode: Int
    ): String {
        // 按充值结果码返回对应的失败提示
        return when (errorCode) {
            5 -> context.getString(R.string.recharge_fail_developer_error)
            6 -> context.getString(R.string.recharge_fail_error)
            -2 -> context.getString(R.string.recharge_fail_feature_not_supported)
            7 -> context.getString(R.string.recharge_fail_item_already_owned)
            8 -> context.getString(R.string.recharge_fail_item_not_owned)
            4 -> context.getString(R.string.recharge_fail_item_unavailable)
            -1 -> context.getString(R.string.recharge_fail_service_disconnected)
            101 -> context.getString(R.string.recharge_fail_service_timeout)
            2 -> context.getString(R.string.recharge_fail_service_unavailable)
            1 -> context.getString(R.string.recharge_fail_user_canceled)
            102 -> context.getString(R.string.recharge_fail_without_callback)
            3 -> context.getString(R.string.recharge_fail_billing_unavailable)
            else -> context.getString(R.string.recharge_fail_unknown)
        }
    }
}
