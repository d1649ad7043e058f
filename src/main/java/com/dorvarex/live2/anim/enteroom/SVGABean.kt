/*
 * Wraps a payload with a priority so that a sorted list puts higher priorities first.
 */
package com.dorvarex.live2.anim.enteroom

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class SVGABean<out T>(val priority: Int, val data: T) : Comparable<SVGABean<@UnsafeVariance T>> {
    // priority 高的排在前面
    override fun compareTo(other: SVGABean<@UnsafeVariance T>): Int {
        // With this at 550 and other at 50, 50 - 550 = -500, so this bean sorts ahead.
        return other.priority - priority
    }
}
