/*
 * Declares a callback receiving free coupon minutes and a time string.
 */
package com.selnovel.live.gift.event

interface FreeCouponDataCallBack {
    fun getFreeCouponData(freeMinute: Int, freeTime: String)
}
