/*
 * Holds one beauty effect's type, name, resource id and its changeable value.
 */
package com.dorvarex.callme.videobeauty

data class BeautyEffectBean(
    val type: BeautyEffectType,
    val name: String,
    val resId: Int,
    var value: Int
)
