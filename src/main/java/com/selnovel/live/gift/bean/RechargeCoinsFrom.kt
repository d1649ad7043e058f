/*
 * Declares a marker annotation with no parameters that can only be placed on type uses.
 */
package com.selnovel.live.gift.bean

@Target(AnnotationTarget.TYPE)
annotation class RechargeCoinsFrom
