/*
 * Starts a user match through IGuestClientService and publishes the outcome to matchResult.
 * startMatch first asks the service whether the last match was free. A true answer clears
 * freeMatchDialogEvent and posts OutOfFreeMatchEvent on RxBus instead of matching; otherwise
 * startMatchInternal runs. The matchInProgress flag and a Throttler check with 1000 drop repeated
 * starts until the service's success or failure callback clears the flag.
 */
package com.dorvarex.live.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.commonresource.event.OutOfFreeMatchEvent
import com.dorvarex.callme.framework.basic.SingleLiveEvent
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.Throttler
import com.dorvarex.guestclient.IGuestClientService
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import tv.athena.core.axis.ServiceAxis

class MatchViewModel(context: Application) : AndroidViewModel(context) {

    @Retention(AnnotationRetention.SOURCE)
    annotation class MatchSource

    /**
     * On success this holds the service's info and code; on failure it is built with null info,
     * code 0 and errorCode -1.
     */
    data class MatchResult(
        @MatchSource
        var matchSource: Int,
        var matchInfoBean: MatchInfoBean?,
        var code: Int,
        private var errorCode: Int = -1
    )

    /**
     * Set before the service call and reset only inside its callbacks.
     */
    private var matchInProgress: Boolean = false
    private val appContext: Application
    val matchResult = MutableLiveData<MatchResult>()//匹配用户信息
    val freeMatchDialogEvent = SingleLiveEvent<Void>()
    val matchEvent = SingleLiveEvent<Void>()

    init {
        appContext = context
    }

    fun startMatch(@MatchSource matchSource: Int = 17) {

        ServiceAxis
            .getService(IGuestClientService::class.java)
            ?.isLastMatchFree(appContext) { isFreeUser ->
                if (isFreeUser) {
                    freeMatchDialogEvent.clear()
                    RxBus.getDefault().publish(OutOfFreeMatchEvent())
                } else {
                    startMatchInternal(matchSource)
                }
            }
    }

    private fun startMatchInternal(@MatchSource matchSource: Int) {
        // A start is dropped if a match is already running or Throttler.isThrottled(1000) reports
        // true.
        if (matchInProgress || Throttler.isThrottled(1000)) {
            return
        }
        matchEvent.clear()
        matchInProgress = true
        ServiceAxis
            .getService(IGuestClientService::class.java)
            ?.startMatchUser({ info, code ->
                matchInProgress = false
                matchResult.value = MatchResult(matchSource, info, code)
            }, {
                matchInProgress = false
                matchResult.value = MatchResult(matchSource, null, 0, -1)
            })
    }
}
