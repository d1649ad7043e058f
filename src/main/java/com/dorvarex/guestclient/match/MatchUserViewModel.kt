/*
 * Holds the random-match screen's state as LiveData and runs the server calls behind it: the match
 * type list together with a charged flag, starting a match, fetching and editing the user's
 * profile, and an A/B test detail. Most calls go through ChannelService.requestApi with a JSON
 * string from toJsonString. A per-call adapter supplies a CommonPbConfig.PbMessage, turns the
 * reply's data field into a bean with gson, and passes it, with the reply's code and msg, to an
 * IMessageCallback3 that updates LiveData or an Rx emitter. The chosen match type is mirrored in
 * MultiProcessSharedPref, and the free coupon bubble is decided from an exposure counter kept in
 * the same store. refreshMatchTypes and fetchUserInfo use boolean flags to drop calls made while
 * their request is still pending.
 */
package com.dorvarex.guestclient.match

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.api.IABTestService
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.personal.api.OnValueListener
import com.dorvarex.callme.personal.api.UpdateUserInfoCallback
import com.dorvarex.callme.personal.api.bean.RandomMatchAbDetailVO
import com.dorvarex.guestclient.IRecommendEntranceService
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.BooleanVO
import com.dorvarex.guestclient.bean.MatchResultBean
import com.dorvarex.guestclient.bean.MatchTypeBean
import com.dorvarex.guestclient.utils.MatchUtils
import com.dorvarex.live.api.ILiveGlobalService
import com.dorvarex.live.report.MetricsLiveReporter
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import java.lang.reflect.Type
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.JsonUtils
import tv.athena.util.LanguageUtils

class MatchUserViewModel(private val context: Application) :
    AndroidViewModel(context) {
    /**
     * The list of match types paired with the charged flag, always delivered together; set to null
     * when either request of a refresh fails.
     */
    val matchTypeList = MutableLiveData<Pair<List<MatchTypeBean>, Boolean>>()
    val currentMatchType = MutableLiveData<MatchTypeBean?>()
    val chargedState = MutableLiveData<Boolean>()
    val matchAvailable = MutableLiveData<Boolean>()
    /**
     * startMatchUser refuses to start a new match while this holds a status of 1. Every reply path
     * of a match request replaces its value.
     */
    val matchStatus = MutableLiveData<LoadStatus>()
    val userInfo = MutableLiveData<UserInfo?>()
    val editStatus = MutableLiveData<LoadStatus>()
    val matchResult = MutableLiveData<MatchResultBean?>()
    val goddessOpen = MutableLiveData<Boolean>()
    val abDetail: MutableLiveData<RandomMatchAbDetailVO?> = MutableLiveData()
    /**
     * Set before the zipped requests are subscribed and cleared in onComplete or onError, so a
     * refresh that never terminates keeps further refreshes blocked.
     */
    private var matchTypeLoading = false //接口请求状态，匹配类型列表
    /**
     * Set only after the login check passes in fetchUserInfo, and cleared by both of its reply
     * callbacks.
     */
    private var userInfoLoading = false //接口请求状态，个人信息

    /**
     * Re-delivers any cached list at once. Then, unless a refresh is pending, it zips the match
     * type request with the charged check. zip emits a pair only after both sources have emitted,
     * so the list and the flag never arrive separately. A failure on either side reaches onError,
     * which clears the flag and the list.
     */
    @SuppressLint("CheckResult")
    fun refreshMatchTypes() {
        // Assigning the same value makes LiveData dispatch it again to active observers, so the
        // screen redraws from the cache even when no new request is made below.
        if (matchTypeList.value != null) {
            matchTypeList.value = matchTypeList.value
        }

        // The re-delivery above has already run even when the request is skipped here.
        if (matchTypeLoading) return

        matchTypeLoading = true
        Observable.zip(
            fetchMatchTypeList(),
            fetchChargedState(),
            MatchTypeListZipper
        )
            .subscribe(object : Observer<Pair<List<MatchTypeBean>, Boolean>> {
                override fun onComplete() {
                    matchTypeLoading = false
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Pair<List<MatchTypeBean>, Boolean>) {
                    matchTypeList.value = t
                }

                override fun onError(e: Throwable) {
                    matchTypeLoading = false
                    matchTypeList.value = null
                }

            })
    }

    /**
     * Observable.create runs MatchTypeListSubscriber.subscribe once per subscriber, so each
     * refresh sends a fresh request.
     */
    private fun fetchMatchTypeList(): Observable<List<MatchTypeBean>> {
        return Observable.create(MatchTypeListSubscriber)
    }

    /**
     * Like fetchMatchTypeList, each subscription sends its own charged-check request, or emits
     * true directly outside the dating package.
     */
    private fun fetchChargedState(): Observable<Boolean> {
        return Observable.create(ChargeCheckSubscriber)
    }

    /**
     * Combiner for Observable.zip: it only pairs the list with the charged flag, with no
     * filtering.
     */
    private object MatchTypeListZipper :
        BiFunction<List<MatchTypeBean>, Boolean, Pair<List<MatchTypeBean>, Boolean>> {
        override fun apply(
            matchTypeList: List<MatchTypeBean>,
            charged: Boolean
        ): Pair<List<MatchTypeBean>, Boolean> {
            return Pair(matchTypeList, charged)
        }
    }

    /**
     * Outside the dating package no request is made and true is emitted at once. Otherwise it
     * sends isCharged with no parameters and leaves emission to ChargeCheckCallback.
     */
    private object ChargeCheckSubscriber : ObservableOnSubscribe<Boolean> {
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            if (!BasicConfig.isDatingPackage()) {
                //非dating2 不需要收费，直接返回true
                emitter.onNext(true)
                emitter.onComplete()
            } else {
                // An empty map makes toJsonString return "{}" without calling Gson.
                val params = mapOf<String, Any>()

                ChannelService.requestApi(
                    "callme_api",
                    "isCharged",
                    (toJsonString(params)), ChargeResponseAdapter(ChargeCheckCallback(emitter)),
                    "", HashMap<String, String>(), true
                )
            }
        }

        /**
         * Bridges the isCharged reply to the Rx emitter: a non-null body emits its boolVal; a null
         * body or a transport failure becomes an error carrying the code.
         */
        private class ChargeCheckCallback(
            private val emitter: ObservableEmitter<Boolean>
        ) : IMessageCallback3<BooleanVO> {
            override fun onMessageSuccess(response: BooleanVO?, code: Int, msg: String) {
                LogHelper.logWarning(
                    TAG,
                    "getIsCharged code = $code,response = $response"
                )
                // A null response covers both a reply with no parsable data and a gson parse
                // failure in ChargeResponseAdapter. Either case fails the zip in
                // refreshMatchTypes.
                if (response == null) {
                    if (!emitter.isDisposed) {
                        emitter.onError(Throwable("unknown error: errorCode = $code"))
                    }
                } else {
                    emitter.onNext(response.boolVal)
                }
                // The emitter from Observable.create ignores onComplete once onError has
                // terminated it, so this call only takes effect after onNext.
                emitter.onComplete()
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                LogHelper.logWarning(
                    TAG,
                    "getIsCharged onMessageFail errorCode = $errorCode,ex = $ex"
                )
                // With a null ex an error carrying the error code is emitted instead.
                if (!emitter.isDisposed) {
                    emitter.onError(ex ?: Throwable("unknown error: errorCode = $errorCode"))
                }
                emitter.onComplete()
            }

        }

        /**
         * get returns a new CommonPbConfig.PbMessage, and onMessageSuccess casts the reply's
         * message back to that type, so the two must match.
         */
        private class ChargeResponseAdapter(
            private val callback: IMessageCallback3<BooleanVO>?
        ) : IMessageCallback2<MessageNano> {
            override fun get(): MessageNano {
                return CommonPbConfig.PbMessage()
            }

            override fun onMessageSuccess(msg: ServiceMessage<MessageNano>) {
                // The TypeToken carries the target type for Gson. The class argument only feeds
                // gson's log line.
                val type: Type = ChargeResultTypeToken().type
                val resultData: BooleanVO? = gson(
                    type, BooleanVO::class.java,
                    (msg.message as CommonPbConfig.PbMessage).data
                )
                LogHelper.logWarning(
                    "ServiceWorker",
                    "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(msg.message as CommonPbConfig.PbMessage).data}"
                )
                // The server's code and msg are passed through, so the callback can log them and
                // build its error text from them.
                callback?.onMessageSuccess(resultData, (msg.message as CommonPbConfig.PbMessage).code, (msg.message as CommonPbConfig.PbMessage).msg)
            }

            /**
             * Only the integer code of ServiceFailResult is kept for the callback.
             */
            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                callback?.onMessageFail(errorCode.code, e)
            }

            /**
             * Subclassing TypeToken captures BooleanVO as the type argument that Gson reads
             * through getType.
             */
            private class ChargeResultTypeToken : TypeToken<BooleanVO>()
        }
    }

    /**
     * Sends queryUserMatchTypeList with the SIM country code, with fallback. If that code is null,
     * the !! throws inside subscribe, Observable.create routes the exception to onError, and
     * refreshMatchTypes ends with a null list.
     */
    private object MatchTypeListSubscriber : ObservableOnSubscribe<List<MatchTypeBean>> {
        override fun subscribe(emitter: ObservableEmitter<List<MatchTypeBean>>) {
            val params = mapOf("country" to IpCountryCodeUtil.getSimCountryCodeWithFallback()!!)
            ChannelService.requestApi(
                "callme_api",
                "queryUserMatchTypeList",
                (toJsonString(params)), MatchTypeListResponseAdapter(
                    MatchTypeListCallback(
                        emitter
                    )
                ),
                "", HashMap<String, String>(), true
            )
        }

        /**
         * Same contract as ChargeCheckCallback, but it emits the whole list. An empty list is
         * emitted as a success and is not treated as an error.
         */
        private class MatchTypeListCallback(
            private val emitter: ObservableEmitter<List<MatchTypeBean>>
        ) : IMessageCallback3<List<MatchTypeBean>> {
            override fun onMessageSuccess(response: List<MatchTypeBean>?, code: Int, msg: String) {
                LogHelper.logWarning(
                    TAG,
                    "queryUserMatchTypeList code = $code,response = $response"
                )
                // A null list, from missing data or a parse failure, becomes an error carrying the
                // server code.
                if (response == null) {
                    if (!emitter.isDisposed) {
                        emitter.onError(Throwable("unknown error: errorCode = $code"))
                    }
                } else {
                    emitter.onNext(response)
                }
                emitter.onComplete()
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                LogHelper.logWarning(
                    TAG,
                    "getUserMatchTypeList onMessageFail errorCode = $errorCode,ex = $ex"
                )
                if (!emitter.isDisposed) {
                    emitter.onError(ex ?: Throwable("unknown error: errorCode = $errorCode"))
                }
                emitter.onComplete()
            }

        }

        /**
         * The callback may be null, in which case replies are parsed and logged but go nowhere.
         */
        private class MatchTypeListResponseAdapter(
            private val callback: IMessageCallback3<List<MatchTypeBean>>? = null
        ) : IMessageCallback2<MessageNano> {
            override fun get(): MessageNano {
                return CommonPbConfig.PbMessage()
            }

            override fun onMessageSuccess(msg: ServiceMessage<MessageNano>) {
                // The generic TypeToken makes Gson build MatchTypeBean elements. Passing only
                // List::class.java would lose the element type.
                val type: Type = MatchTypeListTypeToken().type
                val resultData: List<MatchTypeBean>? = gson(
                    type, List::class.java,
                    (msg.message as CommonPbConfig.PbMessage).data
                )
                LogHelper.logWarning(
                    "ServiceWorker",
                    "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(msg.message as CommonPbConfig.PbMessage).data}"
                )
                callback?.onMessageSuccess(resultData, (msg.message as CommonPbConfig.PbMessage).code, (msg.message as CommonPbConfig.PbMessage).msg)
            }

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                callback?.onMessageFail(errorCode.code, e)
            }

            /**
             * Captures List<MatchTypeBean> with its element type for Gson.
             */
            private class MatchTypeListTypeToken : TypeToken<List<MatchTypeBean>>()

        }
    }

    /**
     * 通过SP默认选择列表中的某个类型，实际逻辑和selectMatchType()类似，只是反向过程而已
     */
    fun selectDefaultMatchType() {
        // Reads the saved type through MatchUtils, telling it whether the user is in A/B group B.
        // In group B with a saved type, it goes through selectMatchType, which writes the type
        // back to SharedPref and skips an equal value. In every other case only the LiveData
        // changes, and only when the id differs. Example: current id 3 and saved id 3 does
        // nothing; a current type with a null saved type sets null.
        val currentType: MatchTypeBean? = MatchUtils.getCurrentMatchType(
            context,
            abDetail.value?.isGroupB() == true
        )
        if (abDetail.value?.isGroupB() == true && currentType != null) {
            selectMatchType(currentType)
        } else {
            // 只在类型变化时更新，不写入SP
            if (currentMatchType.value?.id == currentType?.id) return
            this.currentMatchType.value = currentType
        }
    }

    /**
     * 选择某个匹配类型。注意因为有缓存SP，这里的实际逻辑是无法单纯通过对this为观察者LiveData的赋值而完成的
     */
    fun selectMatchType(currentType: MatchTypeBean) {
        // Equality uses MatchTypeBean's equals. When the type is unchanged, neither the LiveData
        // nor SharedPref is written.
        if (this.currentMatchType.value != null
            && this.currentMatchType.value == currentType
        ) return

        this.currentMatchType.value = currentType
        // The type is stored as JSON under the key named by the match_cur_type string resource, in
        // the multi-process store.
        val infoJson = JsonUtils.toJson(currentType)
        //此为SharedPref 缓存
        MultiProcessSharedPref.getInstance().putString(
            context.getString(R.string.match_cur_type), infoJson
        )
    }

    /**
     * 在设置中修改了匹配设置后，返回时检查并应用新的匹配类型
     */
    fun applyUpdatedMatchType() {
        // The update index defaults to -1, meaning no pending change. A value of 0 or more is
        // compared with type ids, not list positions.
        MultiProcessSharedPref.getInstance().getInt(
            context.getString(R.string.match_cur_type_update_index),
            -1
        )
            .let {
                if (it >= 0) {
                    // 清除更新标记，再按id选中对应的匹配类型
                    MultiProcessSharedPref.getInstance().putInt(
                        context.getString(R.string.match_cur_type_update_index), -1
                    )
                    // Example: a stored 2 resets the flag to -1, then selects the type with id 2
                    // if the loaded list has one. If the list is not loaded or has no such id, the
                    // flag is still cleared and nothing is selected.
                    matchTypeList.value?.first?.firstOrNull { matchTypeBean ->
                        matchTypeBean.id == it
                    }?.let {
                        selectMatchType(it)
                    }
                }
            }
    }

    /**
     * The fallback is built on each call, with id 0 and the match_drop_down_random label. It is
     * not stored in currentMatchType.
     */
    fun getCurrentOrDefaultMatchType(): MatchTypeBean {
        return if (currentMatchType.value != null) {
            currentMatchType.value!!
        } else {
            MatchTypeBean(
                0,
                context.getString(R.string.match_drop_down_random), 0, "", 0
            )
        }
    }

    /**
     * @return 返回true 为匹配中，false 为点击按钮时无反应（非http或sdk请求）
     */
    fun startMatchUser(matchType: Int): Boolean{
        // No request is sent and false is returned, so the caller can tell a rejected tap from a
        // started match.
        if (matchStatus.value?.status == 1) return false
        LogHelper.logError(
            TAG,
            " startMatchUser  matchType = $matchType  "
        )
        // Parameters are sent as strings. version v2 and the stream fields are added only when the
        // live service reports both a non-empty stream id and a non-empty uid.
        val params: MutableMap<String, String?> =
            hashMapOf("matchType" to matchType.toString())

        // The first element of the pair is used as the stream id and the second as its uid. A
        // missing service leaves both null, and the request goes out without them.
        val mediaStreamInfo =
            ServiceAxis.getService(ILiveGlobalService::class.java)?.getMediaStreamInfo()
        val mediaStreamId = mediaStreamInfo?.first
        val mediaStreamUid = mediaStreamInfo?.second
        LogHelper.logWarning(
            TAG,
            "startMatchUser mediaStreamId = $mediaStreamId  mediaStreamUid = $mediaStreamUid"
        )
        if (mediaStreamId != null && mediaStreamId.isNotEmpty() &&
            mediaStreamUid != null && mediaStreamUid.isNotEmpty()
        ) {
            params["version"] = "v2"
            params["mediaStreamId"] = mediaStreamId
            params["mediaStreamUid"] = mediaStreamUid
        }
        // Set before the request is sent. Each path of the callback below replaces it with an
        // error or a success value.
        matchStatus.setValue(LoadStatus.LOADING)
        LogHelper.logWarning(
            TAG,
            "startUserMatch 开始匹配"
        )
        // Server codes 100, 15 and 16 are checked before the body, so they become the balance, ban
        // and incomplete-info errors even when a body is present. Any other code falls through to
        // the body check.
        val callback: IMessageCallback3<MatchResultBean> =
            object : IMessageCallback3<MatchResultBean> {
                override fun onMessageSuccess(response: MatchResultBean?, code: Int, msg: String) {
                    LogHelper.logWarning(
                        TAG,
                        "startUserMatch onMessageSuccess，code:$code"
                    )
                    if (code == 100) {
                        matchStatus.setValue(
                            LoadStatus.error(
                                "balance not enough",
                                code
                            )
                        )
                        LogHelper.logWarning(
                            TAG,
                            "startUserMatch 匹配失败，errorCode:$code, 没有金币"
                        )
                        return
                    }
                    if (code == 15) {
                        matchStatus.setValue(
                            LoadStatus.error(
                                "forbid orders",
                                code
                            )
                        )
                        LogHelper.logWarning(
                            TAG,
                            "startUserMatch 匹配失败，errorCode:$code, 被封禁"
                        )
                        return
                    }
                    if (code == 16) {
                        matchStatus.setValue(
                            LoadStatus.error(
                                "Incomplete information",
                                code
                            )
                        )
                        LogHelper.logWarning(
                            TAG,
                            "startUserMatch 匹配失败，errorCode:$code, 信息填写不全"
                        )
                        return
                    }
                    // A match counts only with a positive id. matchId starts at 0, so a failed
                    // read of response.id also ends in the data error branch.
                    if (response != null) {
                        var matchId: Long = 0
                        try {
                            matchId = response.id
                        } catch (e: Exception) {
                        }
                        LogHelper.logWarning(
                            TAG,
                            "startUserMatch，matchId:$matchId"
                        )
                        // Example: id 0 or negative gives a "message data error" status carrying
                        // the server's msg, and matchResult is not touched.
                        if (matchId > 0) {
                            // matchResult is set before matchStatus. Because setValue dispatches
                            // at once, an observer reacting to success already finds the result in
                            // matchResult.value.
                            matchResult.setValue(response)
                            matchStatus.setValue(
                                LoadStatus.success(
                                    "match success",
                                    Pair(matchType, matchId)
                                )
                            )
                            LogHelper.logWarning(
                                TAG,
                                "startUserMatch 匹配成功，matchId:$matchId"
                            )
                            //标记直播首帧渲染开始时间
                            MetricsLiveReporter.firstFrameTime = System.currentTimeMillis()
                            //mark biz match start
                            ServiceAxis.getService(ILiveGlobalService::class.java)?.markBusinessMatchingStart(
                                UserIdUtils.getUserId()
                            )
                        } else {
                            matchStatus.setValue(
                                LoadStatus.error(
                                    "message data error",
                                    msg
                                )
                            )
                        }
                    } else {
                        LogHelper.logWarning(
                            TAG,
                            "startUserMatch 匹配失败，服务器返回数据为null"
                        )
                        matchStatus.setValue(
                            LoadStatus.error(
                                "message data error",
                                msg
                            )
                        )
                    } }

                // Transport failures go to LoadStatus.fromException with the code. Nothing else is
                // reset, and matchResult keeps its previous value.
                override fun onMessageFail(code: Int, ex: Exception?) {
                    LogHelper.logWarning(
                        TAG,
                        "startUserMatch 匹配失败，errorCode:" + code + ", ex:" + ex
                    )
                    LogHelper.logError(
                        TAG,
                        "FUNC_GET_MY_FRIENDS fail: errorCode:" + code + ", ex:" + ex
                    )
                    matchStatus.setValue(
                        LoadStatus.fromException(
                            ex,
                            code
                        )
                    )
            }

        }
       // true is returned once the request is handed to ChannelService, whatever the server later
       // replies.
       ChannelService.requestApi(
            "callme_api",
            "startUserMatch",
            toJsonString(params),
            MatchResultResponseAdapter(callback),
            "", HashMap<String, String>(), true
        )

        return true
    }

    /**
     * Same parsing path as the other adapters, here into MatchResultBean. The callback is a var
     * and may be null.
     */
    private class MatchResultResponseAdapter(var callback: IMessageCallback3<MatchResultBean>? = null):IMessageCallback2<MessageNano>{
        override fun get(): MessageNano {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageSuccess(msg: ServiceMessage<MessageNano>) {
            val type: Type = MatchResultTypeToken().type
            val resultData: MatchResultBean? = gson(
                type, MatchResultBean::class.java,
                (msg.message as CommonPbConfig.PbMessage).data
            )
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(msg.message as CommonPbConfig.PbMessage).data}"
            )
            callback?.onMessageSuccess(resultData, (msg.message as CommonPbConfig.PbMessage).code, (msg.message as CommonPbConfig.PbMessage).msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code,e)
        }
        private class MatchResultTypeToken : TypeToken<MatchResultBean>()
    }

    /**
     * Returns without a request if a fetch is pending, the login service is missing, or the user
     * is not logged in. Unlike the other calls, the parameter map is passed directly to
     * requestApiWithParams instead of as a JSON string.
     */
    fun fetchUserInfo(needBindCode: Boolean = false) {
        if (userInfoLoading) return
        ServiceAxis.getService(ILoginService::class.java)?.let {
            if (!it.isBusLogin()) return
            userInfoLoading = true
            val language: String = LanguageUtils.getLanguage()
            val params = HashMap<String, Any?>()
            params["uid"] = UserIdUtils.getUserId()
            params["basicInfoCheck"] = false
            params["language"] = language
            params["needBindCode"] = needBindCode
            ChannelService.requestApiWithParams(
                "callme_user",
                "getUserInfo",
                (params),
                object : IMessageCallback2<MessageNano> {
                    override fun get(): MessageNano {
                        return CommonPbConfig.PbMessage()
                    }

                    override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
                        LogHelper.logError(
                            TAG,
                            "getUserInfo onMessageSuccess response = ${response.message as CommonPbConfig.PbMessage}"
                        )
                        userInfoLoading = false
                        try {
                            // Empty data clears userInfo instead of parsing. Only
                            // JsonSyntaxException is caught, and it also clears userInfo.
                            if (!TextUtils.isEmpty((response.message as CommonPbConfig.PbMessage).data)) {
                                val type: Type = UserInfoTypeToken().type
                                val userInfo = Gson().fromJson<UserInfo>(
                                    (response.message as CommonPbConfig.PbMessage).data,
                                    type
                                )
                                this@MatchUserViewModel.userInfo.value = userInfo
                            } else {
                                this@MatchUserViewModel.userInfo.value = null
                            }
                        } catch (e: JsonSyntaxException) {
                            LogHelper.logInfo(
                                "MatchUserViewModel",
                                "JsonSyntaxException"
                            )
                            e.printStackTrace()
                            this@MatchUserViewModel.userInfo.value = null
                        }

                    }

                    // A failure clears any previously loaded profile as well as the pending flag.
                    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                        userInfoLoading = false
                        this@MatchUserViewModel.userInfo.value = null
                    }
                })
        }
    }


    /**
     * Returns the last loaded or edited profile. It is null before the first fetch completes and
     * after any failed one.
     */
    fun getCurrentUserInfo(): UserInfo? {
        return userInfo.value
    }

    private class UserInfoTypeToken : TypeToken<UserInfo?>()

    /**
     * 手动修改个人信息
     */
    fun editUserInfo(activity: FragmentActivity, userInfo: UserInfo) {
        /**
         * Does nothing if the user info service is missing. On success, both userInfo and
         * editStatus are updated, and editStatus carries the new profile. On failure, only
         * editStatus changes, carrying the error code.
         */
        ServiceAxis.getService(IUserInfoService::class.java)?.editUserInfo(
            activity, userInfo,
            object :
                UpdateUserInfoCallback {
                override fun uploadSuccess(userInfo: UserInfo?) {
                    this@MatchUserViewModel.userInfo.value = userInfo
                    LogHelper.logInfo(
                        TAG,
                        "nickname:" + userInfo?.nickname
                    )
                    editStatus.value = (LoadStatus.success("update user info success", userInfo))
                }

                override fun uploadFail(errorcode: Int) {
                    LogHelper.logInfo(
                        TAG,
                        "errorcode:$errorcode"
                    )
                    editStatus.value = (
                        LoadStatus.error(
                            "update user info fail",
                            errorcode
                        )
                    )
                }
            }
        )
    }

    /**
     * Cached and remote values are both posted, and null values are ignored. postValue delivers on
     * the main thread, and if both are posted before it runs, observers see only the later one.
     */
    fun fetchRandomMatchAbInfo(){
        val service =  ServiceAxis.getService(IABTestService::class.java)
        service?.getRandomMatchAbInfo(object : OnValueListener<RandomMatchAbDetailVO>{
            override fun onCache(vo: RandomMatchAbDetailVO?) {
                super.onCache(vo)
                vo?.let{
                    abDetail.postValue(vo)
                }
            }

            override fun onRemote(vo: RandomMatchAbDetailVO?) {
                super.onRemote(vo)
                vo?.let{
                    abDetail.postValue(vo)
                }
            }
        })
    }

    /**
     * 自增exposureCount
     */
    fun incrementExposureCount() {
        // A read-then-write of the counter; a missing key counts as 0, so the first call stores 1.
        val exposureCount = MultiProcessSharedPref.getInstance().getInt(
            KEY_EXPOSURE_COUNT,
            0
        )
        MultiProcessSharedPref.getInstance().putInt(
            KEY_EXPOSURE_COUNT,
            exposureCount + 1
        )
    }

    /**
     * 判断首面气泡是否显示过了
     */
    private fun isFreeCouponShown(): Boolean {
        // A missing key reads as true.
        return MultiProcessSharedPref.getInstance().getBoolean(
            KEY_FREE_COUPON_SHOWN,
            true
        )
    }

    /**
     * 匹配页，是否需要展示免费金币气泡
     */
    fun shouldShowFreeCoupon(): Boolean {
        // Example: a count of 3 with the flag true gives true. A count of 2 gives false, because
        // the count must be strictly greater than SHOW_THRESHOLD.
        val exposureCount = MultiProcessSharedPref.getInstance().getInt(
            KEY_EXPOSURE_COUNT,
            0
        )
        return exposureCount > SHOW_THRESHOLD && isFreeCouponShown()
    }

    /**
     * Only matchResult is cleared here. All other LiveData keep their last values.
     */
    override fun onCleared() {
        super.onCleared()
        matchResult.value = null
    }

    /**
     * SHOW_THRESHOLD is compared with a strict greater-than, so an exposure count of 3 is the
     * first that can show the free coupon bubble.
     */
    companion object {
        private const val TAG = "MatchUserViewModel"
        private const val KEY_FREE_COUPON_SHOWN = "key_free_coupon_show"
        private const val KEY_EXPOSURE_COUNT = "key_match_fragment_exposure_count"

        //停留几次以上展示
        private const val SHOW_THRESHOLD = 2
    }

    /**
     * Writes the result of the goddess query into the given view model's goddessOpen. A failure is
     * stored as false rather than left unset.
     */
    private class GoddessStatusCallback(private val viewModel: MatchUserViewModel): IRecommendEntranceService.CommonCallback<Boolean> {
        override fun onSuccess(isOpen: Boolean) {
            LogHelper.logInfo(
                TAG,
                "queryIsOpenGoddess onSuccess isOpen:$isOpen"
            )
            viewModel.goddessOpen.value = isOpen
        }

        override fun onFailed(errorcode: Int?, e: Throwable?) {
            LogHelper.logInfo(
                TAG,
                "queryIsOpenGoddess errorcode:$errorcode"
            )
            viewModel.goddessOpen.value = false
        }

    }
}

/**
 * 将请求参数转为json，空参数或转换失败时为"{}"
 */
private fun toJsonString(messageMap: Map<String, *>): String {
    var json = "{}"
    if (messageMap.isNotEmpty()) {
        try {
            // Serialization is attempted only for a non-empty map. A JsonIOException is logged and
            // leaves the "{}" default in place.
            json = Gson().toJson(messageMap)
        } catch (e: JsonIOException) {
            LogHelper.logFailure(
                "ServiceWorker",
                " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}"
            )
            e.printStackTrace()
        }
    }
    return json
}

/**
 * 将返回的json转为指定类型，解析失败时返回null
 */
private fun <T> gson(type: Type, clazz: Class<*>, json: String): T? {
    // clazz is used only in this log line. The parse itself relies entirely on type.
    LogHelper.logError("ServiceWorker", "gsonConvert type R is " + clazz.simpleName)
    return try {
        Gson().fromJson<T>(json, type)
    } catch (e: JsonSyntaxException) {
        LogHelper.logFailure("ServiceWorker", " gsonConvert  error, source json --> $json")
        e.printStackTrace()
        null
    }
}
