/*
 * Sliding-window quality check that also turns bad when samples stop arriving. Each update records
 * its timestamp, appends to a window trimmed to windowSize() and caches the subclass verdict. Once
 * the timeout passes, queries override that cached verdict.
 */
package com.dorvarex.live.thunderquality

import java.util.LinkedList

internal abstract class TimeoutQualityCompute : ITxRxQualityCompute {
    private var qualityBad = false
    protected val qualityList = LinkedList<Int>()

    /**
     * -1 means no update has arrived yet, so the timeout never applies before the first sample.
     */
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
        if (lastTimestamp != -1L) {
            // Example: with the last update at 10000 ms, a query at 18001 ms is more than 8000 ms
            // later, so the window empties and stays bad until the next update.
            if (timestamp - lastTimestamp > getTimeoutMillis()) {
                qualityList.clear()
                qualityBad = true
            }
        }
        return qualityBad
    }

    abstract fun isWindowBad(): Boolean

    protected open fun windowSize(): Int {
        return 3
    }

    protected open fun getTimeoutMillis(): Long {
        return 8000L
    }

    companion object {
    }
}
