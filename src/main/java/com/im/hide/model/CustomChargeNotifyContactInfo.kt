/*
 * Immutable value holding a user id, the charge total and threshold as doubles, and a nullable
 * whatsapp string.
 */
package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class CustomChargeNotifyContactInfo(
    val uid: Long,
    val chargeTotal: Double,//充值总额
    val threshold: Double, //阈值
    val whatsapp: String?
)
