/*
 * Two-sample window check that also inherits the silence timeout.
 */
package com.dorvarex.live.thunderquality

internal class DoubleSampleQuality : TimeoutQualityCompute() {

    override fun isWindowBad(): Boolean {
        if (qualityList.isEmpty()) {
            return false
        }
        if (qualityList.last <= 4) {
            return false
        }

        // Bad needs the latest sample at 5 or 6 and the previous one at least 5: [5,6] is bad,
        // while [3,6] and [6,7] are not.
        return qualityList.last in 5..6 && qualityList.size >= 2 && qualityList[qualityList.size - 2] >= 5
    }

    override fun windowSize(): Int {
        return 2
    }

    companion object {
    }
}
