/*
 * Backs the live anchor-card screen. It sends requests through ChannelService, parses the data
 * field of each PbMessage reply with Gson, and publishes the results through LiveData fields that
 * the UI observes. loadAnchorCards is the main entry: it loads the recommend feed, the recommend
 * feed plus tag categories, or one category, and in each case also fetches the banner list for a
 * matching position. A shared loading flag stops overlapping card loads and is cleared only in the
 * result handlers of those card requests. Guide-video URLs arrive through the nested
 * GuideVideoResultCallback, are cached with VideoCache, and set two ready flags that together
 * trigger a VideoCacheEvent.
 */
package com.dorvarex.guestclient.viewmodel

import com.google.protobuf.nano.MessageNano
import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.event.LongIdEvent
import com.dorvarex.callme.framework.basic.SingleLiveEvent
import com.dorvarex.callme.framework.bean.GuideVideoBean
import com.dorvarex.callme.framework.bean.Promotion
import com.dorvarex.callme.framework.bean.PromotionData
import com.dorvarex.callme.framework.exo.IVideoCacheListener
import com.dorvarex.callme.framework.exo.VideoCache
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.guestclient.VideoCacheEvent
import com.dorvarex.guestclient.bean.AnchorTagBean
import com.dorvarex.guestclient.bean.AnchorTagEntity
import com.dorvarex.guestclient.bean.MultiRoomEntrance
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.LivePageData
import com.dorvarex.guestclient.utils.LogUtils
import com.dorvarex.guestclient.R
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import kotlin.Pair
import tv.athena.auth.api.AccountProvider
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.ToastUtils.ToastUtil

/**
 * Request results come back through ChannelService callbacks and are written into the fields
 * below. Observers of anchorBean, pageData and multiRoomEntrance must accept null, because failure
 * paths write null to each of them.
 */
class LiveCardViewModel: ViewModel() {

    /**
     * Sent as the sex field in both recommend and category requests. Each request reads it when it
     * builds its parameters, so call setSex before loadAnchorCards. Defaults to 0.
     */
    private var sex: Int = 0

    /**
     * Only stores the value; requests already sent keep the sex they were built with.
     */
    fun setSex(sex: Int) {
        this.sex = sex
    }

    private val recommendPageData  = MutableLiveData<LivePageData>()

    //指派房间
    val anchorBean = SingleLiveEvent<AnchorBean>()

    // 大 banner 数据
    val promotions = SingleLiveEvent<List<Promotion>>()

    // 卡片信息
    val pageData = SingleLiveEvent<LivePageData>()

    // 内容分类头部 tag
    val anchorTag = SingleLiveEvent<AnchorTagEntity>()

    private val guideVideoUrl = MutableLiveData<String>()
    /**
     * Set to true by onGuideVideoCached when the video stored under key_guide_video_url is ready.
     * Nothing here resets it to false, so it stays true for the life of the view model.
     */
    private val firstGuideVideoReady = MutableLiveData<Boolean>()
    /**
     * Same as the flag above, for the slot key_guide_video_url_2.
     */
    private val secondGuideVideoReady = MutableLiveData<Boolean>()
    /**
     * Becomes true only once both slot flags are true, at the same moment a VideoCacheEvent is
     * published.
     */
    private val guideVideosReady = MutableLiveData<Boolean>()
    val promotionVisible = MutableLiveData<Boolean>()
    val anchorTagWithIndex = MutableLiveData<Pair<AnchorTagBean?, Int>>()
    /** True while the tag list of a first page is loading (the tag panel closes then). */
    val onTagsLoading = MutableLiveData<Boolean>()
    /** Free-call coupon cards shown at the top of the anchor list. */
    val freeCouponList = MutableLiveData<List<AnchorBean>>()
    /** Set when the goddess tab is tapped again: the list scrolls back to the top. */
    val anchorClickEvent = SingleLiveEvent<Boolean>()
    val likeResult = SingleLiveEvent<Boolean>()
    val reportResult = SingleLiveEvent<Boolean>()

    // 聚合房入口
    val multiRoomEntrance = SingleLiveEvent<AnchorBean>()

    /**
     * Banner position for the recommend feed, used by the needTag and categoryId -1 paths.
     * Category pages instead use goddess_ followed by the id, e.g. goddess_7 for category 7.
     */
    private val goddessRecommendTag = "goddess_recommend"

    /**
     * 请求指派房间
     */
    fun requestAssignAnchor() {
        // Sends an empty body to assignAnchor and parses the reply's data field as an AnchorBean,
        // which is pushed to anchorBean. A transport failure and a JSON syntax error both end with
        // anchorBean set to null, so observers get null for either kind of failure.
        ChannelService
            .request("callme_api", "assignAnchor", "",
                object : IMessageCallback2<MessageNano> {
                    // Gives ChannelService a fresh PbMessage for each call. The reply is later
                    // read through casts of response.message to PbMessage, which throw
                    // ClassCastException if it holds any other type.
                    override fun get(): CommonPbConfig.PbMessage {
                        return CommonPbConfig.PbMessage()
                    }

                    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                        // errCode() turns the ServiceFailResult into the Int that
                        // IMessageCallback3 takes. The callback here ignores the code and only
                        // clears anchorBean.
                        callback?.onMessageFail(errorCode.errCode(), ex)
                    }

                    override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
                        val data = (response.message as CommonPbConfig.PbMessage).data
                        // The anonymous TypeToken subclass captures the target type for Gson; for
                        // a plain class such as AnchorBean it is the same as
                        // AnchorBean::class.java.
                        val typeR = object : TypeToken<AnchorBean>() {}.type
                        LogHelper.logError(
                            "ServiceWorker",
                            "gsonConvert type R is " + AnchorBean::class.java.simpleName
                        )
                        val responseData: AnchorBean?
                        try {
                            // Only JsonSyntaxException is caught here. Any other exception from
                            // fromJson leaves onMessageSuccess before logAndDeliver runs.
                            responseData = Gson().fromJson<AnchorBean>(data, typeR)
                        } catch (e: JsonSyntaxException) {
                            LogHelper.logWithoutThrowable(
                                "ServiceWorker",
                                " gsonConvert  error, source json --> " + data
                            )
                            e.printStackTrace()
                            // A parse failure is still delivered as a success, with null data plus
                            // the server's code and msg. The result callback therefore cannot tell
                            // it apart from a reply whose data parsed to null.
                            logAndDeliver(callback, null, response)
                            return
                        }

                        logAndDeliver(callback, responseData, response)
                    }

                    // Shared last step. It logs the parsed value next to the raw data string, then
                    // forwards the value, code and msg taken from the same PbMessage. The
                    // null-safe call delivers nothing if callback is null.
                    private fun <R> logAndDeliver(callback: IMessageCallback3<R>?, resultData: R?, response: ServiceMessage<MessageNano>) {
                        LogHelper.logWarning(
                            "ServiceWorker",
                            "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" + (response.message as CommonPbConfig.PbMessage).data
                        )
                        callback?.onMessageSuccess(resultData,
                            (response.message as CommonPbConfig.PbMessage).code,
                            (response.message as CommonPbConfig.PbMessage).msg)
                    }

                    // A getter, not a stored value: each read builds a new callback object. Both
                    // reads above (in onMessageFail and in logAndDeliver) get equivalent objects,
                    // because each one only writes to anchorBean.
                    val callback : IMessageCallback3<AnchorBean>?
                        get() = object : IMessageCallback3<AnchorBean> {
                            override fun onMessageSuccess(data: AnchorBean?, errorCode: Int, msg: String) {
                                anchorBean.value = data
                            }

                            override fun onMessageFail(errorCode: Int, ex : Exception?) {
                                anchorBean.value = null
                            }
                        }
                }, "", HashMap<String, String>(), true)
    }

    /**
     * Files a report against beReportUid, with the signed-in uid from AccountProvider as reporter.
     * reportType is fixed at 1 and illegalType comes from the caller. Unlike the other requests,
     * the params are passed as a map rather than a JSON string, and the outcome is shown only as a
     * toast.
     */
    fun reportIllegal(beReportUid: Long, illegalType: Int) {
        val paras = hashMapOf<String, Any>(
            "reportUid" to AccountProvider.uid,
            "beReportUid" to beReportUid,
            "reportType" to 1,
            "illegalType" to illegalType)
        ChannelService
            .request("callme_report", "report", paras,
                object : IMessageCallback2<MessageNano> {
                    override fun get(): CommonPbConfig.PbMessage {
                        return CommonPbConfig.PbMessage()
                    }

                    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                        // A transport failure shows no toast; it is only logged.
                        LogUtils.logDebug("LiveCardViewModel", "illegalReport onMessageFail => $errorCode")
                    }

                    override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
                        // Server code 0 shows the fixed success string. Any other code shows the
                        // server's msg text as it arrived.
                        if((response.message as CommonPbConfig.PbMessage).code == 0) {
                            ToastUtil.show(R.string.live_report_success)
                        }else {
                            val msg = (response.message as CommonPbConfig.PbMessage).msg
                            ToastUtil.show(msg)
                        }
                    }
                }
            )
    }

    /**
     * Guards loadAnchorCards against overlapping card loads. It is set before any request and
     * cleared in the result or error handler of whichever card request the branch started. Banner
     * requests never touch it.
     */
    private var loading = false
    @SuppressLint("CheckResult")
    fun loadAnchorCards(lastId: String?, categoryId: Int = 0, deepLinkParam: String? = null, needTag: Boolean = false) {
        if (loading) {
            return
        }
        loading = true
        when {
            // 同时请求分类标签与推荐卡片
            needTag -> {
                // Tells observers that a first page with tags is loading. Both the success and the
                // error handler of the zip below clear it again.
                onTagsLoading.value = true
                // zip pairs the first item of each source, so the tag list and the first recommend
                // page are published together in one handler. Both sources replace a null reply
                // with an empty object, so a failed request still yields a pair instead of holding
                // back the other result.
                Observable.zip(anchorTagObservable(), recommendAnchorObservable(null, deepLinkParam),
                    BiFunction<AnchorTagEntity, LivePageData, Pair<AnchorTagEntity, LivePageData>> { t1, t2 ->
                        Pair(t1, t2)
                    })
                    .subscribe({
                        anchorTag.value = it.first
                        pageData.value = it.second
                        loading = false
                        onTagsLoading.value = false
                    }, {
                        loading = false
                        onTagsLoading.value = false
                    })

                // Banners load apart from the cards and from the loading flag, so a banner reply
                // may arrive before or after the card data.
                promotionsObservable(goddessRecommendTag).subscribe {
                    promotions.value = it
                }
            }

            // categoryId -1 selects the recommend feed without tags, paged by lastId.
            categoryId == -1 -> {
                // lastId is passed through here, unlike in the needTag path, so this is the branch
                // that loads later recommend pages.
                recommendAnchorObservable(lastId, deepLinkParam).subscribe({
                    pageData.value = it
                    loading = false
                }, {
                    loading = false
                })

                promotionsObservable(goddessRecommendTag).subscribe {
                    promotions.value = it
                }
            }
            else -> {
                // No observable on this path: fetchAnchorByCategory writes pageData and clears
                // loading from its own callback.
                fetchAnchorByCategory(lastId, categoryId)
                // Banner position is built from the category id, e.g. categoryId 12 gives
                // goddess_12.
                promotionsObservable("goddess_${categoryId}").subscribe {
                    promotions.value = it
                }
            }
        }
    }

    /**
     * Wraps the callback-style fetchAnchorRecommend in an Observable that emits one item per
     * callback and never calls onComplete. A null reply, from failure or bad JSON, becomes
     * LivePageData(null, ArrayList()), so pageData on the recommend paths gets an empty page
     * rather than null.
     */
    private fun recommendAnchorObservable(lastId: String?, deepLinkParam: String?): Observable<LivePageData> =
            Observable.create { emiter ->
                fetchAnchorRecommend(lastId, deepLinkParam) { response ->
                    LogHelper.logError("LiveCardViewModel","lastId => $lastId, getAnchorRecommend $response")

                    emiter.onNext(response ?: LivePageData(null, ArrayList()))
                }
            }

    /**
     * Same wrapping for banners. A null list, from a failed request or a reply without data,
     * becomes an empty list, so promotions is set to no banners instead of keeping the previous
     * ones.
     */
    private fun promotionsObservable(position: String): Observable<List<Promotion>> =
        Observable.create { emiter ->
            fetchBanners(position) { banners ->
                emiter.onNext(banners ?: Collections.emptyList())
            }
        }

    /**
     * Same wrapping for tag categories. A null reply becomes AnchorTagEntity(0, ArrayList()), an
     * entity with no tags, so the zip in loadAnchorCards does not wait on a missing item.
     */
    private fun anchorTagObservable(): Observable<AnchorTagEntity> =
        Observable.create { emitter ->
            fetchAnchorTagCategory { response ->
                LogHelper.logError("LiveCardViewModel", "getAnchorTag $response")
                emitter.onNext(response ?: AnchorTagEntity(0, ArrayList()))
            }
        }

    /**
     * Builds the recommend request body as a JSON string from lastId, deepLinkParam and the
     * current sex. It then hands the parsed LivePageData to function, or null on a transport
     * failure or a JSON syntax error.
     */
    private fun fetchAnchorRecommend(lastId: String?, deepLinkParam: String?, function: (LivePageData?) -> Unit) {
        val params = JsonObject().apply {
            addProperty("lastId", lastId)
            addProperty("deepLinkParam", deepLinkParam)
            addProperty("sex", sex)
            // needIsLiked is added only when the like feature is enabled; when the feature is off
            // the key is absent, not false.
            if(BasicConfig.instance.isLikeFeatureEnabled) {
                addProperty("needIsLiked", true)
            }
        }.toString()

        LogHelper.logError("LiveCardViewModel", "getAnchorRecommend paras $params")
        ChannelService
            .request("callme_api", "recommendAnchor", params,
                object : IMessageCallback2<MessageNano> {
                    override fun get(): CommonPbConfig.PbMessage {
                        return CommonPbConfig.PbMessage()
                    }

                    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                        callback?.onMessageFail(errorCode.errCode(), ex)
                    }

                    override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
                        val data = (response.message as CommonPbConfig.PbMessage).data
                        val typeR = object : TypeToken<LivePageData>() {}.type
                        LogHelper.logError("ServiceWorker", "gsonConvert type R is " + LivePageData::class.java.simpleName)
                        val responseData: LivePageData?
                        try {
                            responseData = Gson().fromJson<LivePageData>(data, typeR)
                        } catch (e: JsonSyntaxException) {
                            LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> " + data)
                            e.printStackTrace()
                            logAndDeliver(callback, null, response)
                            return
                        }

                        logAndDeliver(callback, responseData, response)
                    }

                    private fun <R> logAndDeliver(callback: IMessageCallback3<R>?, resultData: R?, response: ServiceMessage<MessageNano>) {
                        LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + (response.message as CommonPbConfig.PbMessage).data)
                        callback?.onMessageSuccess(resultData,
                                (response.message as CommonPbConfig.PbMessage).code,
                                (response.message as CommonPbConfig.PbMessage).msg)
                    }

                    // Unlike the one in requestAssignAnchor, this callback is a stored value built
                    // once with the enclosing object. It bridges IMessageCallback3 to the plain
                    // function parameter.
                    val callback : IMessageCallback3<LivePageData>? = object : IMessageCallback3<LivePageData> {
                        override fun onMessageSuccess(data: LivePageData?, errorCode: Int, msg: String) {
                            function(data)
                        }

                        override fun onMessageFail(errorCode: Int, ex : Exception?) {
                            function(null)
                        }
                    }
                }, "", HashMap<String, String>(), true)
    }

    /**
     * Sends an empty JSON object as the body and passes the parsed AnchorTagEntity, or null on
     * failure, to function.
     */
    private fun fetchAnchorTagCategory(function: (AnchorTagEntity?) -> Unit) {
        val params = JsonObject().toString()

        ChannelService
            .request("callme_api", "queryTagCategory", params,
                object : IMessageCallback2<MessageNano> {
                    override fun get(): CommonPbConfig.PbMessage {
                        return CommonPbConfig.PbMessage()
                    }

                    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                        callback?.onMessageFail(errorCode.errCode(), ex)
                    }

                    override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
                        val data = (response.message as CommonPbConfig.PbMessage).data
                        val typeR = object : TypeToken<AnchorTagEntity>() {}.type
                        LogHelper.logError("ServiceWorker",
                                "gsonConvert type R is " + AnchorTagEntity::class.java.simpleName)
                        val responseData: AnchorTagEntity?
                        try {
                            responseData = Gson().fromJson<AnchorTagEntity>(data, typeR)
                        } catch (e: JsonSyntaxException) {
                            LogHelper.logWithoutThrowable("ServiceWorker",
                                    " gsonConvert  error, source json --> " + data)
                            e.printStackTrace()
                            logAndDeliver(callback, null, response)
                            return
                        }

                        logAndDeliver(callback, responseData, response)
                    }

                    private fun <R> logAndDeliver(callback: IMessageCallback3<R>?, resultData: R?, response: ServiceMessage<MessageNano>) {
                        LogHelper.logWarning("ServiceWorker",
                                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + (response.message as CommonPbConfig.PbMessage).data)
                        callback?.onMessageSuccess(resultData,
                                (response.message as CommonPbConfig.PbMessage).code,
                                (response.message as CommonPbConfig.PbMessage).msg)
                    }

                    val callback : IMessageCallback3<AnchorTagEntity>? = object : IMessageCallback3<AnchorTagEntity> {
                        override fun onMessageSuccess(data: AnchorTagEntity?, errorCode: Int, msg: String) {
                            function(data)
                        }

                        override fun onMessageFail(errorCode: Int, ex : Exception?) {
                            function(null)
                        }
                    }
                }, "", HashMap<String, String>(), true)
    }

    /**
     * Loads one page of a category. Unlike the recommend paths, both a transport failure and a
     * parse failure set pageData to null instead of an empty page. Both outcomes clear loading,
     * which ends the guard set in loadAnchorCards.
     */
    private fun fetchAnchorByCategory(lastId: String?, categoryId: Int) {
        val params = JsonObject().apply {
            addProperty("lastId", lastId)
            addProperty("categoryId", categoryId)
            addProperty("sex", sex)
            if(BasicConfig.instance.isLikeFeatureEnabled) {
                addProperty("needIsLiked", true)
            }
        }.toString()

        ChannelService
            .request("callme_api", "queryAnchorByCategory", params,
                object : IMessageCallback2<MessageNano> {
                    override fun get(): CommonPbConfig.PbMessage {
                        return CommonPbConfig.PbMessage()
                    }

                    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                        callback?.onMessageFail(errorCode.errCode(), ex)
                    }

                    override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
                        val data = (response.message as CommonPbConfig.PbMessage).data
                        val typeR = object : TypeToken<LivePageData>() {}.type
                        LogHelper.logError("ServiceWorker",
                                "gsonConvert type R is " + LivePageData::class.java.simpleName)
                        val responseData: LivePageData?
                        try {
                            responseData = Gson().fromJson<LivePageData>(data, typeR)
                        } catch (e: JsonSyntaxException) {
                            LogHelper.logWithoutThrowable("ServiceWorker",
                                    " gsonConvert  error, source json --> " + data)
                            e.printStackTrace()
                            logAndDeliver(callback, null, response)
                            return
                        }

                        logAndDeliver(callback, responseData, response)
                    }

                    private fun <R> logAndDeliver(callback: IMessageCallback3<R>?, resultData: R?, response: ServiceMessage<MessageNano>) {
                        LogHelper.logWarning("ServiceWorker",
                                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + (response.message as CommonPbConfig.PbMessage).data)
                        callback?.onMessageSuccess(resultData,
                                (response.message as CommonPbConfig.PbMessage).code,
                                (response.message as CommonPbConfig.PbMessage).msg)
                    }

                    val callback : IMessageCallback3<LivePageData>? = object : IMessageCallback3<LivePageData> {
                        override fun onMessageSuccess(data: LivePageData?, errorCode: Int, msg: String) {
                            // errorCode here is the code field of a reply that did arrive, so it
                            // can be non-zero even when data parsed.
                            LogHelper.logError("LiveCardViewModel", "getAnchorByCategory success code=> $errorCode, response => $data")
                            pageData.value = data
                            loading = false
                        }

                        override fun onMessageFail(errorCode: Int, ex : Exception?) {
                            LogHelper.logError("LiveCardViewModel", "getAnchorByCategory fail errorCode=> $errorCode")
                            pageData.value = null
                            loading = false
                        }
                    }
                }, "", HashMap<String, String>(), true)
    }

    /**
     * Makes sure the guide video at url is cached and marks its slot ready. key is both the
     * shared-preference key that remembers the last fully cached URL and the slot id passed to
     * onGuideVideoCached. Example: if the value stored for key_guide_video_url already equals url,
     * the slot is marked ready at once with no download; a different URL starts a new cache job.
     */
    private fun cacheVideoUrl(url: String?, key: String) {
        // A null or empty URL returns before anything else, so this call never marks that slot
        // ready and guideVideosReady cannot become true from it.
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Read with a null default, so a key that was never written compares unequal to any
        // non-empty url.
        val cacheUrl = MultiProcessSharedPref.getInstance().getString(key, null)

        if (TextUtils.equals(url, cacheUrl)) {
            LogHelper.logInfo("LiveCardViewModel", "url:$url")
            onGuideVideoCached(key)
        } else {
            // The stored URL is cleared before caching starts and written back only in
            // cacheComplete. A cache job that errors or stops therefore leaves no match, and the
            // next call downloads again.
            MultiProcessSharedPref.getInstance().putString(key, null)
            // preload and cacheVideo both get the application context from BasicConfig, so the
            // work is not tied to an activity.
            VideoCache.preload(BasicConfig.instance.getAppContext(), url)
            VideoCache.cacheVideo(BasicConfig.instance.getAppContext(),
                url, object :
                    IVideoCacheListener {
                    override fun cacheComplete() {
                        MultiProcessSharedPref.getInstance()
                            .putString(key, url)
                        LogHelper.logInfo("LiveCardViewModel", "url:$url")
                        // The slot is marked ready only after the URL is stored, which keeps it in
                        // line with the check at the top of this method.
                        onGuideVideoCached(key)
                    }

                    // On error neither the stored URL nor the ready flag changes, so
                    // guideVideosReady stays unset until a later call succeeds.
                    override fun cacheError() {}
                })
        }
    }

    /**
     * Likes the user uid. Any successful reply publishes LongIdEvent(uid) on RxBus, whatever
     * Boolean the data parses to, including null after a parse failure. A transport failure is
     * only logged and publishes nothing.
     */
    fun likeUser(uid: Long) {
        val params = JsonObject().apply {
            LogHelper.logInfo("LiveCardViewModel", "likeUser uid:$uid")
            addProperty("likeUid", uid)
        }.toString()

        ChannelService
            .request("callme_user", "likeUser", params,
                object : IMessageCallback2<MessageNano> {
                    override fun get(): CommonPbConfig.PbMessage {
                        return CommonPbConfig.PbMessage()
                    }

                    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                        callback?.onMessageFail(errorCode.errCode(), ex)
                    }

                    override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
                        val data = (response.message as CommonPbConfig.PbMessage).data
                        val typeR = object : TypeToken<Boolean>() {}.type
                        LogHelper.logError("ServiceWorker",
                                "gsonConvert type R is " + Boolean::class.javaObjectType.simpleName)
                        val responseData: Boolean?
                        try {
                            responseData = Gson().fromJson<Boolean>(data, typeR)
                        } catch (e: JsonSyntaxException) {
                            LogHelper.logWithoutThrowable("ServiceWorker",
                                    " gsonConvert  error, source json --> " + data)
                            e.printStackTrace()
                            logAndDeliver(callback, null, response)
                            return
                        }

                        logAndDeliver(callback, responseData, response)
                    }

                    private fun <R> logAndDeliver(callback: IMessageCallback3<R>?, resultData: R?, response: ServiceMessage<MessageNano>) {
                        LogHelper.logWarning("ServiceWorker",
                                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + (response.message as CommonPbConfig.PbMessage).data)
                        callback?.onMessageSuccess(resultData,
                                (response.message as CommonPbConfig.PbMessage).code,
                                (response.message as CommonPbConfig.PbMessage).msg)
                    }

                    val callback : IMessageCallback3<Boolean>? = object : IMessageCallback3<Boolean> {
                        override fun onMessageSuccess(data: Boolean?, errorCode: Int, msg: String) {
                            // uid comes from likeUser's parameter, not from the reply, so the
                            // event names the user the request was made for.
                            RxBus.getDefault().publish(LongIdEvent(uid))
                            LogHelper.logInfo("LiveCardViewModel", "likeUser onMessageSuccess code $errorCode")
                        }

                        override fun onMessageFail(errorCode: Int, ex: Exception?) {
                            LogHelper.logInfo("LiveCardViewModel", "likeUser onMessageFail errorCode $errorCode")
                        }
                    }
                }, "", HashMap<String, String>(), true)
    }

    /**
     * Marks one guide-video slot ready, and when both slots are ready it publishes
     * VideoCacheEvent(true, urlKey) and sets guideVideosReady. Example: a call with
     * key_guide_video_url sets the first flag, but the second is still unset, so nothing is
     * published. A later call with key_guide_video_url_2 makes both true and publishes with that
     * key. Because the flags stay true, every later call with any key publishes again.
     */
    fun onGuideVideoCached(urlKey: String) {
        if (TextUtils.equals(urlKey, "key_guide_video_url")) {
            firstGuideVideoReady.setValue(true)
        } else if (TextUtils.equals(urlKey, "key_guide_video_url_2")) {
            secondGuideVideoReady.setValue(true)
        }
        if (firstGuideVideoReady.getValue() == true
                && secondGuideVideoReady.getValue() == true) {
            RxBus.getDefault().publish(
                    VideoCacheEvent(true, urlKey))
            guideVideosReady.setValue(true)
        }
    }

    /**
     * Asks the banners service for the banner list of one position. It passes data.list to
     * function, or null on failure or when data is null.
     */
    private fun fetchBanners(position: String, function: (List<Promotion>?) -> Unit) {
        // The map always holds the position, so the body is a one-field object such as
        // {"position":"goddess_recommend"}. On a Gson IO error the body falls back to {}.
        val messageMap = HashMap<String, Any>()
        messageMap["position"] = position
        val params = if (messageMap.isNotEmpty()) {
            try {
                Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                LogHelper.logWithoutThrowable("ServiceWorker",
                        " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }

        ChannelService
                .request("callme_common", "banners", params,
                        object : IMessageCallback2<MessageNano> {
                            override fun get(): CommonPbConfig.PbMessage {
                                return CommonPbConfig.PbMessage()
                            }

                            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                                callback?.onMessageFail(errorCode.errCode(), ex)
                            }

                            override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
                                val data = (response.message as CommonPbConfig.PbMessage).data
                                val typeR = object : TypeToken<PromotionData>() {}.type
                                LogHelper.logError("ServiceWorker",
                                        "gsonConvert type R is " + PromotionData::class.java.simpleName)
                                val responseData: PromotionData?
                                try {
                                    responseData = Gson().fromJson<PromotionData>(data, typeR)
                                } catch (e: JsonSyntaxException) {
                                    LogHelper.logWithoutThrowable("ServiceWorker",
                                            " gsonConvert  error, source json --> " + data)
                                    e.printStackTrace()
                                    logAndDeliver(callback, null, response)
                                    return
                                }

                                logAndDeliver(callback, responseData, response)
                            }

                            private fun <R> logAndDeliver(callback: IMessageCallback3<R>?, resultData: R?, response: ServiceMessage<MessageNano>) {
                                LogHelper.logWarning("ServiceWorker",
                                        "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + (response.message as CommonPbConfig.PbMessage).data)
                                callback?.onMessageSuccess(resultData,
                                        (response.message as CommonPbConfig.PbMessage).code,
                                        (response.message as CommonPbConfig.PbMessage).msg)
                            }

                            val callback : IMessageCallback3<PromotionData>? = object : IMessageCallback3<PromotionData> {
                                override fun onMessageSuccess(data: PromotionData?, errorCode: Int, msg: String) {
                                    LogHelper.logWarning("LiveCardViewModel", "$position successcode $errorCode - $msg")
                                    // data?.list: a reply that parsed to null yields null here,
                                    // which promotionsObservable turns into an empty list.
                                    function(data?.list)
                                }

                                override fun onMessageFail(errorCode: Int, ex : Exception?) {
                                    LogHelper.logError("LiveCardViewModel", "errorcode $errorCode", ex)
                                    function(null)
                                }
                            }
                        }, "", HashMap<String, String>(), true)
    }

    /**
     * fetch 聚合房入口
     */
    fun fetchMultiRoomEntrance() {
        // Queries the current user's multi-room entrance with an empty body. A parsed entrance is
        // posted as an AnchorBean with placeholder fields, the string "group", and
        // multiRoomEntrance set to the entrance. A null result posts null. A transport failure
        // only logs and leaves multiRoomEntrance unchanged.
        ChannelService
                .request("callme_multi_room", "getUserMultiRoomEntrance", "",
                        object : IMessageCallback2<MessageNano> {
                            override fun get(): CommonPbConfig.PbMessage {
                                return CommonPbConfig.PbMessage()
                            }

                            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                                callback?.onMessageFail(errorCode.errCode(), ex)
                            }

                            override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
                                val data = (response.message as CommonPbConfig.PbMessage).data
                                val typeR = object : TypeToken<MultiRoomEntrance>() {}.type

                                LogHelper.logError("ServiceWorker", "gsonConvert type R is " + MultiRoomEntrance::class.java.simpleName)

                                val responseData: MultiRoomEntrance?
                                try {
                                    responseData = Gson().fromJson<MultiRoomEntrance>(data, typeR)
                                } catch (e: JsonSyntaxException) {
                                    LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $data")
                                    e.printStackTrace()

                                    logAndDeliver(callback, null, response)
                                    return
                                }

                                logAndDeliver(callback, responseData, response)
                            }

                            private fun <R> logAndDeliver(callback: IMessageCallback3<R>?, resultData: R?, response: ServiceMessage<MessageNano>) {
                                LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + (response.message as CommonPbConfig.PbMessage).data)
                                callback?.onMessageSuccess(resultData,
                                        (response.message as CommonPbConfig.PbMessage).code,
                                        (response.message as CommonPbConfig.PbMessage).msg)
                            }

                            val callback : IMessageCallback3<MultiRoomEntrance>? = object : IMessageCallback3<MultiRoomEntrance> {
                                override fun onMessageSuccess(data: MultiRoomEntrance?, errorCode: Int, msg: String) {
                                    LogHelper.logWarning("LiveCardViewModel", " successcode $errorCode - $msg,response = $data")
                                    if (data != null) {
                                        // postValue delivers the value on the main thread later,
                                        // so this line does not depend on the callback's thread. A
                                        // second post made before delivery replaces the first.
                                        multiRoomEntrance.postValue(AnchorBean(
                                                0L, "", "", "", "", 0L, 0, null, "group", null, 0L, 0, null,
                                                multiRoomEntrance = data
                                        ))
                                    }
                                    // A separate check rather than an else; for any data exactly
                                    // one of the two branches runs.
                                    if (data == null) {
                                        multiRoomEntrance.postValue(null)
                                    }
                                }

                                override fun onMessageFail(errorCode: Int, ex : Exception?) {
                                    LogHelper.logError("LiveCardViewModel", "errorcode $errorCode", ex)
                                }
                            }
                        }, "", HashMap<String, String>(), true)
    }

    /**
     * A nested, non-inner request callback for guide-video replies. It parses data into
     * GuideVideoBean and forwards the result to callback, and transport failures go to
     * callback.onMessageFail. A JSON syntax error becomes null data delivered as a success. If
     * callback is still null when the reply arrives, the result is dropped.
     */
    class GuideVideoCallback : IMessageCallback2<MessageNano>{
        /**
         * Typed to GuideVideoBean, so it pairs with GuideVideoResultCallback below.
         */
        var callback: IMessageCallback3<GuideVideoBean>? = null

        override fun get(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            callback?.onMessageFail(errorCode.errCode(), ex)
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val data = (response.message as CommonPbConfig.PbMessage).data
            val typeR = object : TypeToken<GuideVideoBean>() {}.type
            LogHelper.logError("ServiceWorker",
                    "gsonConvert type R is " + GuideVideoBean::class.java.simpleName)
            val responseData: GuideVideoBean?
            responseData = try {
                Gson().fromJson<GuideVideoBean>(data, typeR)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker",
                        " gsonConvert  error, source json --> " + data)
                e.printStackTrace()
                null
            }

            LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $responseData origin =" + (response.message as CommonPbConfig.PbMessage).data)
            callback?.onMessageSuccess(responseData,
                    (response.message as CommonPbConfig.PbMessage).code,
                    (response.message as CommonPbConfig.PbMessage).msg)
        }
    }

    /**
     * Turns a GuideVideoBean into two cache jobs, one per slot key, by calling the outer model's
     * private cacheVideoUrl, which a nested class may reach. model must be assigned before a reply
     * with data arrives, or reading it throws UninitializedPropertyAccessException. Null data and
     * failures do nothing, so neither slot becomes ready from them.
     */
    class GuideVideoResultCallback : IMessageCallback3<GuideVideoBean> {
        lateinit var model: LiveCardViewModel

        override fun onMessageSuccess(data: GuideVideoBean?, errorCode: Int, msg: String) {
            if(data != null) {
                // The first video goes to key_guide_video_url and the second to
                // key_guide_video_url_2. These are the only two keys onGuideVideoCached counts
                // toward readiness.
                model.cacheVideoUrl(data.firstVideo, "key_guide_video_url")
                model.cacheVideoUrl(data.secondVideo, "key_guide_video_url_2")
            }
        }

        override fun onMessageFail(errorCode: Int, ex: Exception?) {

        }
    }

    companion object
}
