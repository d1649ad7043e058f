/*
 * Builds a pair of Long values through chained setters that each return the same instance; only
 * the first value can be read from outside.
 */
package com.selnovel.live.gift.bean

class LongPairBuilder {
    var firstValue: Long = 0
        /**
         * Callers can read this value but can change it only through withFirstValue.
         */
        private set

    private var secondValue: Long = 0

    fun withFirstValue(firstValue: Long): LongPairBuilder {
        this.firstValue = firstValue
        return this
    }

    fun withSecondValue(secondValue: Long): LongPairBuilder {
        this.secondValue = secondValue
        return this
    }
}
