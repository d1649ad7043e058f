/*
 * Sliding-window quality check without a timeout. Each update appends to a window trimmed to
 * windowSize() by dropping the oldest samples, then caches the subclass verdict, which queries
 * return unchanged.
 */
package com.dorvarex.live.thunderquality

import java.util.LinkedList

internal abstract class WindowedQualityCompute : ITxRxQualityCompute {
    private var qualityBad = false
    protected val qualityList = LinkedList<Int>()
    private var lastTimestamp: Long = -1

    private fun addQuality(quality: Int) {
        qualityList.add(quality)
        while (qualityList.size > windowSize()) {
            qualityList.pop()
        }
    }

    private fun setLastTimestamp(timestamp: Long) {
        lastTimestamp = timestamp
    }

    override fun updateTxRxQuality(quality: Int, timeStamp: Long) {
        setLastTimestamp(timeStamp)
        addQuality(quality)
        qualityBad = isWindowBad()
    }

    override fun isQualityBad(timestamp: Long): Boolean {
        // The timestamp is ignored, so a silent source keeps its last verdict indefinitely.
        return qualityBad
    }

    abstract fun isWindowBad(): Boolean

    protected open fun windowSize(): Int {
        return 3
    }

    companion object {
    }
}
