package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class MyIncomeBean {
    /**
     * Counters default to 0, so a missing field reads as zero; only date can be null.
     */
    var totalBeCall = 0L // 被呼叫
    var totalAccept = 0L // 已接通
    var totalReject = 0L // 未接听
    var matchTimes = 0L
    var duration = 0L // 累计时长
    var giftIncome = 0L // 礼物收入
    var otherIncome = 0L // 其它收入
    var income = 0L // 累计收入
    var officialReward = 0L //官方奖励
    var officialPunish = 0L //官方扣款
    var date: Int? = null // 日期
    var hasSelectedItem = false // 是否选中item
    var weekFlag = false
}
