/*
 * Holds a balance notice's fields as nullable values that start at null or a default. No code in
 * the class assigns them, and only the price, order id, free-minute and next-pay flags can be
 * read, through getters.
 */
package com.dorvarex.callme.framework.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class BalanceUnicastRequest {
    private var uid: Long? = null // 用户id
    private var sid: Long? = null // 通话id
    private var balance: Int? = null // 余额
    private var period: Int? = null // 时期
    private var orderId: String? = null // 订单id
    private var price: Int? = null
    /**
     * Starts at 0 rather than null, so getFreeMinute returns 0 unless something outside the class
     * replaces it; likewise nextPayEnough starts true.
     */
    private val freeMinute: Int? = 0  //免费时长，单位分钟
    private val nextPayEnough: Boolean? = true  //下次充值金额是否足够

    fun getPrice(): Int? {
        return price
    }

    fun getOrderId(): String? {
        return orderId
    }

    fun getFreeMinute(): Int? {
        return freeMinute
    }

    fun getNexPayEnough(): Boolean? {
        return nextPayEnough
    }
}
