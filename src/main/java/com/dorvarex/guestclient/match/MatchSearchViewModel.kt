/*
 * Holds the state of a match search: the current match id and info, plus LiveData for the anchor's
 * user info, request status, video caching result, the goddess flag and the random-match A/B
 * config. changeUserMatch sends a JSON request, decodes the reply into MatchResultBean, and then
 * either opens the recharge dialog on code 100 or stores the new userMatchId and runs the caller's
 * callback. onCleared ends the match on the server with the latest userMatchId, and the result is
 * reported through loadStatusLiveData. The nested listener classes copy results from other
 * services into this model's LiveData with setValue, which LiveData only accepts on the main
 * thread.
 */
package com.dorvarex.guestclient.match

import android.app.Application
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.WalletApi
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.basic.SingleLiveEvent
import com.dorvarex.callme.framework.exo.IVideoCacheListener
import com.dorvarex.callme.framework.exo.VideoCache
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.personal.api.IABTestService
import com.dorvarex.callme.personal.api.OnValueListener
import com.dorvarex.callme.personal.api.bean.RandomMatchAbDetailVO
import com.dorvarex.guestclient.IRecommendEntranceService
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.MatchResultBean
import com.dorvarex.live.api.ILiveGlobalService
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import java.lang.reflect.Type

class MatchSearchViewModel(context: Application) : AndroidViewModel(context) {
    companion object {
        private const val TAG = "MatchSearchViewModel"
    }

    /**
     * Starts at 0 and is replaced by the id from each successful changeUserMatch response;
     * onCleared sends whatever value it holds at that moment.
     */
    var userMatchId = 0L
    private val application = context
    var matchInfo: MatchInfoBean? = null //当前匹配的信息
    val userInfoLiveData = MutableLiveData<UserInfo>() //主播userInfo数据
    val loadStatusLiveData = MutableLiveData<LoadStatus>() //当前匹配的状态  是否成功
    /**
     * Receives true when caching completes and false on error; it gets no value at all when there
     * is no URL to cache.
     */
    var videoCacheEvent = SingleLiveEvent<Boolean>()
    val goddessOpenLiveData = MutableLiveData<Boolean>()
    val randomMatchAbLiveData = MutableLiveData<RandomMatchAbDetailVO>()


    /**
     * 缓存视频
     */
    fun cacheVideo() {
        // The comparison with true treats a null matchInfo or a null URL the same as an empty one,
        // so caching is skipped.
        if (matchInfo?.video_url?.isNotEmpty() == true) {
            VideoCache.cacheVideo(BasicConfig.instance.requireAppContext(), matchInfo?.video_url, object : IVideoCacheListener {
                override fun cacheError() {
                    videoCacheEvent.value = false
                }

                override fun cacheComplete() {
                    videoCacheEvent.value = true
                }
            })
        }
    }

    override fun onCleared() {
        super.onCleared()
        LogHelper.logError(TAG, "FUNC_GET_MY_FRIENDS endUserMatch")
        // Ending the match is tied to the ViewModel being cleared, so it happens once the owning
        // screen is gone for good.
        endUserMatch(userMatchId)
    }

    /**
     * Returns false and sends nothing when the current status value is 1; otherwise it sets
     * LOADING and returns true at once, before any reply arrives.
     */
    private fun endUserMatch(userMatchId: Long): Boolean {
        val args = hashMapOf("id" to userMatchId)
        if (loadStatusLiveData.value?.status == 1) return false
        loadStatusLiveData.value = LoadStatus.LOADING
        LogHelper.logWarning(TAG, "endUserMatch 手动调用结束匹配接口")
        ChannelService.send("callme_api", "endUserMatch", args, object : IMessageCallback2<CommonPbConfig.CommonResponse> {
            // Supplies the empty CommonResponse instance the channel callback is typed on.
            override fun get(): CommonPbConfig.CommonResponse {
                return CommonPbConfig.CommonResponse()
            }

            override fun onMessageSuccess(msg: ServiceMessage<CommonPbConfig.CommonResponse>) {
                // The data string is parsed as JSON and its boolean "result" is read; for example
                // {"result":true} gives success with true. Unparsable data gives false, but it is
                // still reported as success and matching is still marked stopped.
                if (!TextUtils.isEmpty(msg.message.data)) {
                    val result = try {
                        JSONObject(msg.message.data).getBoolean("result")
                    } catch (e: Exception) {
                        LogHelper.logError(TAG, "JSONObject fail ex:$e")
                        false
                    }
                    LogHelper.logWarning(TAG, "结束匹配接口调用成功")
                    //关闭匹配中的状态 用于获取是否在匹配中
                    loadStatusLiveData.value = LoadStatus.success("end match success", result)
                    val liveGlobalService = ServiceAxis.getService(ILiveGlobalService::class.java)
                    // The service may be absent, in which case the safe call skips marking
                    // matching as stopped.
                    liveGlobalService?.markBusinessMatchingStop()
                } else {
                    loadStatusLiveData.value = LoadStatus.error("end match  message data error")
                }
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LogHelper.logError(TAG, "FUNC_GET_MY_FRIENDS fail: errorCode:$errorCode, ex:$ex")
                // Only the int code of the ServiceFailResult is kept, together with the exception.
                loadStatusLiveData.value = LoadStatus.fail(ex, errorCode.code)
            }
        })
        return true
    }

    /**
     * 切换用户匹配, 返回码为100时弹出充值弹窗
     */
    fun changeUserMatch(fragment: Fragment, matchType: Int, listener: CoinsChargeListener, successCallback: () -> Unit) {
        // Both values are Longs, so they serialize as JSON numbers; for example, userMatchId 0 and
        // matchType 2 become an object with those two numeric fields.
        val args: HashMap<String, Long> = hashMapOf("userMatchId" to userMatchId, "matchType" to matchType.toLong())
        // This callback is the second stage: the raw channel callback below decodes the reply and
        // forwards it here with the server's code and message.
        val callback: IMessageCallback3<MatchResultBean?>? = object : IMessageCallback3<MatchResultBean?> {
            // Failures are reported through loadStatusLiveData: no dialog, no successCallback.
            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                LogHelper.logError(TAG, "changeUserMatch fail: errorCode:$errorCode, ex:$ex")
                loadStatusLiveData.value = LoadStatus.fail(ex, errorCode)
            }

            override fun onMessageSuccess(data: MatchResultBean?, errorCode: Int, message: String) {
                if (errorCode == 100) {
                    // The recharge dialog needs childFragmentManager and getString, so it is
                    // skipped when the fragment is not attached.
                    if (fragment.isDetached || !fragment.isAdded) return
                    val service = ServiceAxis.getService(WalletApi::class.java)
                    service?.showRechargeCoinsDialog(fragment.childFragmentManager, 3, 5, listener, fragment.getString(R.string.match))
                } else {
                    //更新userMatchId
                    data?.id?.let { id ->
                        userMatchId = id
                        successCallback()
                    }
                }
            }
        }

        // Keeps "{}" when args is empty or when Gson throws JsonIOException.
        var jsonArgs = "{}"
        val customHeader: Map<String, String> = HashMap()
        if (args.isNotEmpty()) {
            try {
                jsonArgs = Gson().toJson(args)
            } catch (e: JsonIOException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " parse map --> $args  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
            }
        }

        ChannelService.sendJson("callme_api", "changeUserMatch", jsonArgs, object : IMessageCallback2<CommonPbConfig.CommonResponse> {
            override fun get(): CommonPbConfig.CommonResponse {
                return CommonPbConfig.CommonResponse()
            }

            override fun onMessageSuccess(msg: ServiceMessage<CommonPbConfig.CommonResponse>) {
                val responseJson = msg.message.data
                // The TypeToken carries the nullable MatchResultBean type through to Gson.
                val type: Type = object : TypeToken<MatchResultBean?>() {}.type
                LogHelper.logError("ServiceWorker", "gsonConvert type R is ${MatchResultBean::class.java.simpleName}")
                var resultData: MatchResultBean? = null
                // Malformed JSON leaves resultData null, but the callback still runs with the
                // server code, so code 100 still reaches the recharge path.
                try {
                    resultData = Gson().fromJson<MatchResultBean?>(responseJson, type)
                } catch (e: JsonSyntaxException) {
                    LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $responseJson")
                    e.printStackTrace()
                }
                LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${msg.message.data}")
                callback?.let {
                    // The response's code is passed on as errorCode, which is what the check for
                    // 100 tests.
                    it.onMessageSuccess(resultData, msg.message.code, msg.message.msg)
                }
            }

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                callback?.let {
                    it.onMessageFail(errorCode.code, e)
                }
            }


        }, "", customHeader, true)
    }

    /**
     * A cached value and then a remote value may both arrive, and the later one replaces the
     * earlier. postValue may be called from any thread; null values are ignored.
     */
    fun queryRandomMatchAb() {
        val permissionSvc = ServiceAxis.getService(IABTestService::class.java)
        permissionSvc?.getRandomMatchAbInfo(object : OnValueListener<RandomMatchAbDetailVO> {
            override fun onCache(value: RandomMatchAbDetailVO?) {
                super.onCache(value)
                value?.let {
                    randomMatchAbLiveData.postValue(it)
                }
            }

            override fun onRemote(value: RandomMatchAbDetailVO?) {
                super.onRemote(value)
                value?.let {
                    randomMatchAbLiveData.postValue(it)
                }
            }

            // On error nothing is posted, so observers keep the last config they received.
            override fun onError(e: Throwable?) {
                super.onError(e)
            }
        })
    }

    /**
     * Writes both the cached and the remote user info into userInfoLiveData, including null. The
     * remote value is written whatever errorCode says.
     */
    class UserInfoListener(val viewModel: MatchSearchViewModel) : com.dorvarex.callme.framework.util.OnValueListener<UserInfo?> {
        override fun onCache(value: UserInfo?) {
            super.onCache(value)
            viewModel.userInfoLiveData.value = value
        }

        override fun onRemote(value: UserInfo?, errorCode: Int, errorMsg: String) {
            super.onRemote(value, errorCode, errorMsg)
            viewModel.userInfoLiveData.value = value
        }

        override fun onError(errorCode: Int, e: Throwable?) {
            super.onError(errorCode, e)
        }
    }

    /**
     * On failure the flag is set to false, so observers get a Boolean whether the query succeeds
     * or fails.
     */
    class GoddessCallback(val viewModel: MatchSearchViewModel): IRecommendEntranceService.CommonCallback<Boolean>{
        override fun onSuccess(goddessIsOpen: Boolean) {
            LogHelper.logInfo(TAG, "queryIsOpenGoddess onSuccess isOpen:$goddessIsOpen")
            viewModel.goddessOpenLiveData.value = goddessIsOpen
        }

        override fun onFailed(errorCode: Int?, throwable: Throwable?) {
            LogHelper.logInfo(TAG, "queryIsOpenGoddess errorcode:$errorCode")
            viewModel.goddessOpenLiveData.value = false
        }
    }
}
