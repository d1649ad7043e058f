/*
 * Starts a host-side user match and reports its outcome to the UI through loadStatus.
 * startUserMatch sends a "callme_api"/"startUserMatch" request through ChannelService. When the
 * live service exposes both a media stream id and a uid, the request carries them. The
 * asynchronous reply either stores a MatchInfo and marks matching as started, or posts an error
 * status. The companion's showSearchFailure lets DisconnectCallback reach the private toast
 * helper, so both request paths feed the same loadStatus.
 */
package com.dorvarex.callme.hostmatch.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.framework.log.FLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.hostmatch.R
import com.dorvarex.callme.hostmatch.model.MatchInfo
import com.dorvarex.callme.hostmatch.util.LoadStatus
import com.dorvarex.live.api.ILiveGlobalService
import com.dorvarex.live.report.MetricsLiveReporter
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.toast.ToastUtils

class HostMatchViewModel : ViewModel() {

    /**
     * 加载状态
     */
    val loadStatus = MutableLiveData<LoadStatus>()

    /**
     * Set from a successful startUserMatch reply, or by callers through setMatchInfo. It is null
     * until one of those happens.
     */
    private var matchInfo: MatchInfo? = null

    fun setMatchInfo(info: MatchInfo?) {
        matchInfo = info
    }

    fun getMatchInfo(): MatchInfo? {
        return matchInfo
    }

    /**
     * Disposed in onCleared. The null-safe call means clearing does nothing while it is null.
     */
    private var disposable: CompositeDisposable? = null
    private fun disposeRequest() {
        disposable?.dispose()
    }

    override fun onCleared() {
        super.onCleared()
        disposeRequest()
    }

    private fun showSearchFailToast() {
        ToastUtils.showToast(R.string.host_match_search_fail)
    }

    /**
     * Always returns true. The real result arrives later through loadStatus, not through the
     * return value.
     */
    fun startUserMatch(matchType: Int): Boolean {
        FLog.w("HostMatchViewModel", "startUserMatch 开始匹配")
        val params = hashMapOf<String, String>()
        // A pair of media stream id and uid, or null when the service or the info is absent.
        val mediaStreamInfo =
            ServiceAxis.getService(ILiveGlobalService::class.java)?.getMediaStreamInfo()
        val mediaStreamId = mediaStreamInfo?.first
        val mediaStreamUid = mediaStreamInfo?.second
        FLog.w(
            "HostMatchViewModel",
            "startMatchUser mediaStreamId = $mediaStreamId  mediaStreamUid = $mediaStreamUid"
        )
        // The three params are added only when both values are non-null and non-empty. For
        // example, id "a" with uid "" sends an empty map, and no version field.
        if (mediaStreamId != null && mediaStreamId.isNotEmpty() && mediaStreamUid != null && mediaStreamUid.isNotEmpty()) {
            params["version"] = "v2"
            params["mediaStreamId"] = mediaStreamId
            params["mediaStreamUid"] = mediaStreamUid
        }
        ChannelService.sendRequest(
            "callme_api",
            "startUserMatch",
            params,
            object : IMessageCallback2<PbMessage> {
                override fun get(): PbMessage = PbMessage()

                override fun onMessageSuccess(response: ServiceMessage<PbMessage>) {
                    if (response.message.code == 0 && !TextUtils.isEmpty(response.message.data)) {
                        val type = MatchInfoType().type
                        val data = Gson().fromJson<MatchInfo>(response.message.data, type)
                        // Overwrites the parsed code with the caller's matchType, so observers of
                        // loadStatus see which type was requested.
                        data.code = matchType
                        loadStatus.value = LoadStatus.withData("match success", data)
                        FLog.w("HostMatchViewModel", "主播startUserMatch 匹配成功，matchId:${data.id}")
                        setMatchInfo(data)
                        // Stamps the current time as the start point for the reporter's
                        // first-frame timing.
                        MetricsLiveReporter.firstFrameTime = System.currentTimeMillis()
                        ServiceAxis.getService(ILiveGlobalService::class.java)?.markBusinessMatchingStart(UserIdUtils.getUserId())
                    } else {
                        // Prefers the server's msg and falls back to a fixed text when it is
                        // empty. Unlike DisconnectCallback, this failure path shows no toast.
                        loadStatus.value = if (TextUtils.isEmpty(response.message.msg)) {
                            LoadStatus.fromMessage("message data error")
                        } else LoadStatus.fromMessage(response.message.msg)
                        FLog.w("HostMatchViewModel", "startUserMatch 匹配失败，返回code:${response.message.code}")
                    }
                }

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    FLog.w("HostMatchViewModel", "startUserMatch 匹配失败，errorCode:$errorCode, ex:$ex")
                    // The same failure is logged at both warn and error level.
                    FLog.e("HostMatchViewModel", "START_USER_MATCH fail: errorCode:$errorCode, ex:$ex")
                    loadStatus.value = LoadStatus.fromThrowable(ex, errorCode.code)
                }
            }
        )
        return true
    }

    companion object {
        @JvmStatic
        fun showSearchFailure(model: HostMatchViewModel) {
            model.showSearchFailToast()
        }
    }
}
