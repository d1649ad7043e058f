/*
 * Turns per-user quality callbacks into one bad-network signal for the UI. Callbacks count only
 * between startCheckNetwork and stopCheckNetwork. checkNetworkQuality feeds a QualityTracker,
 * queries it for self and for the remote side, and adds a rule of its own: two 5-second gaps
 * without remote callbacks also mark the remote side bad.
 */
package com.dorvarex.live.thunderquality

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig

class LiveNetworkViewModel : ViewModel() {

    private val TAG = "LiveNetworkViewModel"

    private var checkEnabled = false
    private var checkActive = false
    private val qualityTracker = QualityTracker()
    /**
     * True means the local network is bad and false means the remote side is; nothing is posted
     * when neither is bad. setValue requires the main thread.
     */
    val networkBadLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Wall-clock time of the last remote callback or of the last counted 5-second gap.
     */
    private var lastCheckTime: Long = 0
    /**
     * Counts 5-second gaps with no remote callback since the last one arrived.
     */
    private var slowOtherCount = 0

    fun onNetworkQuality(uidStr: String?, txQuality: Int, rxQuality: Int) {
        if (!checkEnabled) {
            FrameworkLog.logWarning(TAG, "直播间不可见，不检测弱网")
            return
        }
        val timeStamp = System.currentTimeMillis()
        if (BasicConfig.isDebuggable) {
            FrameworkLog.logWarning(TAG, "LiveThunderListener.onNetworkQuality uidStr = $uidStr,上行 txQuality = $txQuality,下行 rxQuality = $rxQuality,timeStamp = $timeStamp, ${Thread.currentThread()}")
        }
        checkNetworkQuality(uidStr, txQuality, rxQuality, timeStamp)
    }

    fun startCheckNetwork() {
        FrameworkLog.logWarning(TAG, "beginCheckNetwork")
        checkEnabled = true
        checkActive = true
        slowOtherCount = 0
        // Starting the timer here makes the first gap count from when checking begins.
        lastCheckTime = System.currentTimeMillis()
    }

    fun stopCheckNetwork() {
        FrameworkLog.logWarning(TAG, "stopCheckNetwork")
        checkEnabled = false
        checkActive = false
        // Dropping the tracker keeps stale windows and timeouts out of the next session.
        qualityTracker.reset()
    }

    private fun checkNetworkQuality(uidStr: String?, txQuality: Int, rxQuality: Int, timeStamp: Long) {
        if (uidStr == null) return
        // uidStr must parse as a Long, because toLong throws otherwise; every nonzero uid maps to
        // bucket 1, so all remote users share one window.
        val isSelf = uidStr.toLong() == 0L
        val uid = if (isSelf) 0 else 1
        qualityTracker.updateQuality(uid, txQuality, rxQuality, timeStamp, isSelf)
        if (!isSelf) {
            lastCheckTime = System.currentTimeMillis()
            slowOtherCount = 0
        }
        // Self must be queried first, because that call creates the downlink check that the remote
        // query consults.
        val isBadNetworkSelf = qualityTracker.isQualityBad(0, timeStamp, true)
        var isBadNetWorkOther = qualityTracker.isQualityBad(1, timeStamp, false)
        FrameworkLog.logWarning(TAG, "isBadNetWorkOther:$isBadNetWorkOther")
        if (!isBadNetWorkOther && checkActive) {
            // Example: with only self callbacks every 2 s from t=0, a gap is counted at t=6 s and
            // again at t=12 s, and the second one flags the remote side.
            var interval = System.currentTimeMillis() - lastCheckTime > 5000
            if (interval) {
                slowOtherCount++
                lastCheckTime = System.currentTimeMillis()
            }
            if (slowOtherCount > 1 && interval) {
                slowOtherCount = 0;
                isBadNetWorkOther = true
                FrameworkLog.logWarning(TAG, "2次对方网络回调超过5秒! 判断对方网络差！")
            }
        }
        // Self takes priority, so a bad local network hides a bad remote one.
        if (isBadNetworkSelf) {
            FrameworkLog.logWarning(TAG, "isBadNetworkSelf!")
            networkBadLiveData.value = true
        } else if (isBadNetWorkOther) {
            FrameworkLog.logWarning(TAG, "isBadNetWorkOther!")
            networkBadLiveData.value = false
        }
    }

    override fun onCleared() {
        super.onCleared()
        FrameworkLog.logWarning(TAG, "LiveNetworkViewModel onCleared")
    }
}
