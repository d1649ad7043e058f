/*
 * Holds mutable display strings for a VIP offer: description, time unit, currency symbol, price,
 * period and free days.
 */
package com.selnovel.live.gift.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class VipExpandBean(
    var desc: String,
    var timeUnit: String,
    var srcCurrencySymbol: String,
    var otherPrice: String,
    var period: String,
    var freeDays: String
)
