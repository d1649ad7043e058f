/*
 * Reads two values from the shared BasicConfig instance once, when the object is first accessed,
 * and keeps them unchanged afterwards.
 */
package com.selnovel.live.gift.bean

import com.dorvarex.callme.framework.util.BasicConfig

object SizeConstants {
    val firstDimension = BasicConfig.instance.batchSize
    val secondDimension = BasicConfig.instance.threadCount
}
