/*
 * Event carrying a private dismiss flag for cancelling the free coupon dialog; the flag defaults
 * to false.
 */
package com.dorvarex.callme.commonresource.event

/**
 * Des：是否要取消免费优惠券弹窗
 */
data class CancelFreeCouponDialogEvent(private val dismiss: Boolean = false) {

    /**
     * Replaces the generated toString so the flag is printed under the label isDismiss.
     */
    override fun toString(): String {
        return "CancelFreeCouponDialogEvent(isDismiss=$dismiss)"
    }
}
