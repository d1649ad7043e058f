/*
 * Holds an ab value, remaining counts for two match types, and a nextDayZero millisecond cutoff
 * after which the counts read as 0.
 */
package com.dorvarex.callme.personal.api.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class RandomMatchAbDetailVO(
    val ab: String,
    val leftTimesFemale: Int,
    val leftTimesMale: Int,
    val nextDayZero: Long
) {
    fun isGroupB(): Boolean {
        return "B".equals(ab)
    }

    /** 获取剩余匹配次数，nextDayZero 已过期时返回 0
     * @param type 1、女匹配男     2、男匹配女
     */
    fun getLeftTimesByMatchType(type: Int): Int {
        val current = System.currentTimeMillis()
        // With nextDayZero 1000 and now 2000 this returns 0, whatever the stored counts; a cutoff
        // equal to now still reads them.
        if (nextDayZero < current) {
            return 0
        }
        var leftTimes = 0
        // Any type other than 1 or 2 returns 0.
        when (type) {
            1 -> {
                leftTimes = leftTimesFemale
            }
            2 -> {
                leftTimes = leftTimesMale
            }
        }
        return leftTimes
    }
}
