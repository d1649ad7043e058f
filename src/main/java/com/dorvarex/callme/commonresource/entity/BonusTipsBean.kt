/*
 * Carries bonus, coin and tip display flags as plain integers; each is-show check treats only the
 * value 1 as true.
 */
package com.dorvarex.callme.commonresource.entity

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class BonusTipsBean(
    var hasBonus: Int = 0,
    var coin: Int = 0,
    var coinShow: Int = 0,
    var tip: String = "",
    var tipShow: Int = 0
) {
    /**
     * Any other value, including the default 0, reads as false.
     */
    fun isBonusShow(): Boolean {
        return hasBonus == 1
    }

    fun isCoinShow(): Boolean {
        return coinShow == 1
    }

    fun isTipsShow(): Boolean {
        return tipShow == 1
    }
}
