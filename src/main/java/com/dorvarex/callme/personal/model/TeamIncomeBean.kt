/*
 * Mutable holder of team income figures, durations and counts; every number starts at zero, while
 * the name and the response rate start with placeholder text.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class TeamIncomeBean {

    var teamName: String? = "TeamName"
    var teamHeadUrl: String? = null

    var income: Long = 0
    var giftIncome: Long = 0
    var imRewardIncome: Long = 0
    var otherIncome: Long = 0

    var duration: Long = 0
    var responseRate: String? = "80%"
    var callDurationTime: Long = 0
    var iconCount: Long = 0
    var matchDuration: Long = 0
}
