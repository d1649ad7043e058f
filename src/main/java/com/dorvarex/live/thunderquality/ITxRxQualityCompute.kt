/*
 * Contract shared by the quality checks: feed timestamped samples, then ask whether quality is
 * bad.
 */
package com.dorvarex.live.thunderquality

internal interface ITxRxQualityCompute {

    fun updateTxRxQuality(quality: Int, timeStamp: Long)

    fun isQualityBad(timestamp: Long): Boolean
}
