/*
 * Keeps one timeout-based uplink check per uid, plus a single downlink check for the local user,
 * and answers per-uid badness queries. While the local downlink is poor, the downlink check
 * suppresses remote verdicts so the remote side is not blamed.
 */
package com.dorvarex.live.thunderquality

class QualityTracker {

    private val computes: HashMap<Int, ITxRxQualityCompute> = hashMapOf()

    private var singleSampleCompute: SingleSampleQuality? = null

    fun updateQuality(uid: Int, txQuality: Int, rxQuality: Int, timeStamp: Long, isMe: Boolean) {
        if (computes[uid] == null) {
            computes[uid] = DoubleSampleQuality()
        }
        // Only txQuality feeds the per-uid window; rxQuality is used only for the local user.
        computes[uid]!!.updateTxRxQuality(txQuality, timeStamp)

        if (isMe) {
            if (singleSampleCompute == null) {
                singleSampleCompute = SingleSampleQuality()
            }
            singleSampleCompute!!.updateTxRxQuality(rxQuality, timeStamp)
        }
    }

    fun reset() {
        computes.clear()
        singleSampleCompute = null
    }

    fun isQualityBad(uid: Int, timeStamp: Long, isMe: Boolean): Boolean {
        if (computes[uid] == null) {
            // A check created here has no samples and reports false until its first update.
            computes[uid] = DoubleSampleQuality()
        }
        if (isMe) {
            // Created lazily only by isMe calls, so remote suppression takes effect only after the
            // local user has been queried or updated.
            if (singleSampleCompute == null) {
                singleSampleCompute = SingleSampleQuality()
            }
        }

        // 自己下行质量差时，不判定对方网络差
        if (!isMe && singleSampleCompute != null && singleSampleCompute!!.isQualityBad(timeStamp)) {
            return false
        }

        return computes[uid]!!.isQualityBad(timeStamp)
    }
}
