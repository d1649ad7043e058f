/*
 * Keeps only the latest sample and reports bad when it is 6 or higher, with no timeout.
 */
package com.dorvarex.live.thunderquality

internal class SingleSampleQuality : WindowedQualityCompute() {

    override fun isWindowBad(): Boolean {
        if (qualityList.isEmpty()) {
            return false
        }

        return qualityList.last >= 6
    }

    override fun windowSize(): Int {
        return 1
    }

    companion object {
    }
}
