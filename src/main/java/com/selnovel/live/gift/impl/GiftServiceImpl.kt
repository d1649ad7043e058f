/*
 * Routes gift loading, sending, broadcast animation and panel display to GiftRepository, GiftUtil,
 * a proxy view model and the dialog classes. Catalogue queries share one GiftProxyViewModel that
 * is created on first use, so each of those methods calls ensureViewModel first. Broadcast
 * animations reuse a stream light fragment or a tagged SVGA view already on screen, and create new
 * ones only when none is found. Most panel entry points check BasicConfig.isLoggingEnabled, then
 * network availability, then activity validity, returning at the first failure. Nested callback
 * and consumer classes reshape SDK or Rx results before the caller's callback sees them.
 */
package com.selnovel.live.gift.impl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.LoadGiftCallback
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.BlackFridayCashBean
import com.selnovel.live.gift.bean.FreeGiftActBean
import com.selnovel.live.gift.bean.GiftDialogSourceHolder
import com.selnovel.live.gift.bean.GiftSendUser
import com.selnovel.live.gift.bean.IRevenueConstantHelper
import com.selnovel.live.gift.bean.LongPairBuilder
import com.selnovel.live.gift.bean.PropsIconBean
import com.selnovel.live.gift.dialog.AskGiftDialog
import com.selnovel.live.gift.dialog.BlackFridayCashDialog
import com.selnovel.live.gift.dialog.RechargeCountDownDialog
import com.selnovel.live.gift.gift.GiftBarDialog
import com.selnovel.live.gift.gift.GiftBarDialogMultiLive
import com.selnovel.live.gift.gift.GiftBarDialogMultiLiveSingle
import com.selnovel.live.gift.gift.GiftBarDialogNormal
import com.selnovel.live.gift.gift.GiveAwayGiftFragment
import com.selnovel.live.gift.streamlight.ui.StreamLightLiveFragment
import com.selnovel.live.gift.svgagift.SVGAGiftImView
import com.selnovel.live.gift.svgagift.SVGAGiftLiveView
import com.selnovel.live.gift.util.GiftUtil
import com.selnovel.live.gift.viewmodel.GiftBarViewModel
import com.selnovel.live.gift.viewmodel.GiftProxyViewModel
import com.selnovel.live.gift.viewmodel.GiftRepository
import com.dorvarex.callme.IABTestService
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.bean.UnicastRequest
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.hiido.api.IHiido
import com.opensource.svgaplayer.SVGAImageView
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent
import com.yy.mobile.framework.revenuesdk.baseapi.ProtocolType
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadPackageGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadReceiveGiftAmountResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadReceiveGiftAmountParam
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.Pair
import org.json.JSONObject
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.AccountProvider
import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.MiddleReportConfig
import tv.athena.revenue.api.MiddleRevenueConfig
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.CountryUtils
import tv.athena.util.NetworkUtils
import tv.athena.util.StringUtil
import tv.athena.util.ToastUtils

/**
 * Registered for IGiftService through ServiceRegister; its only state is the lazily created proxy
 * view model, and everything else lives in the repository, utilities and dialogs it calls.
 */
@ServiceRegister(serviceInterface = IGiftService::class)
class GiftServiceImpl : IGiftService {
    /**
     * Built by a plain constructor call in ensureViewModel rather than through a
     * ViewModelProvider, so no lifecycle owner clears it and it lasts as long as this service
     * instance.
     */
    private var giftProxyViewModel: GiftProxyViewModel? = null

    /**
     * The caller's callback is wrapped in LoadAllGiftCallback, so the result is filtered to
     * usable, visible, priced gifts before the caller sees it.
     */
    override fun loadAllGiftIm(callback: IGiftRequestCallback<LoadAllGiftResult>) {
        ensureViewModel()
        giftProxyViewModel?.loadAllGift(LoadAllGiftCallback(callback))
    }

    override fun sendGiftToUserIm(
        toUser: GiftSendUser,
        callback: IGiftRequestCallback<SendGiftResult>?,
        giftInfo: GiftInfo?,
    ) {
        // Uses fixed usedChannel and sendFrom values and passes only the recipient, whereas
        // sendGiftToUserLive also passes the sender and room details.
        GiftRepository.sendGiftToUser(toUser, giftInfo = giftInfo, callback = callback, usedChannel = 10008, sendFrom = 3)
    }

    /**
     * True when the combo info marks the combo as finished; giftComboInfo is dereferenced with no
     * null check.
     */
    override fun isGiftEndBraodInfo(giftBroInfo: GiftBroInfo): Boolean {
        return giftBroInfo.giftComboInfo.isFinishCombo
    }

    override fun isNeedShowGiftImAnim(giftBroInfo: GiftBroInfo): Boolean {
        // A malformed expend string makes the JSONObject constructor throw JSONException rather
        // than return false.
        val jsonObject = JSONObject(giftBroInfo.expend)
        val from = jsonObject.optString("from", "")
        // Returns true only when the from value appears in
        // GiftDialogSourceHolder.dialogSourceList; any other value, including the default used
        // when the key is absent, falls through to false unless the list contains it.
        if (GiftDialogSourceHolder.dialogSourceList.contains(from)){
            return true
        }
        return false
    }

    override fun showGiftAnim(
        activity: FragmentActivity,
        streamLightViewId: Int,
        svgaGiftViewId: Int,
        event: GiftBroadcastInfoEvent,
        channel: Int
    ) {
        // Only a channel equal to BasicConfig.priority gets stream light plus SVGA; every other
        // channel value takes the IM path, which plays the SVGA animation alone.
        if (channel == BasicConfig.priority) {
            showStreamLightAndSvgaGift(activity, streamLightViewId, svgaGiftViewId, event)
        } else {
            showSvgaGiftIm(activity, svgaGiftViewId, event)
        }
    }

    private fun showStreamLightAndSvgaGift(
        activity: FragmentActivity,
        streamLightVewId: Int,
        svgaGiftId: Int,
        broadcastInfoEvent: GiftBroadcastInfoEvent
    ) {
        // Looks up an existing stream light fragment by its tag, so repeated broadcasts feed one
        // fragment instead of stacking new ones.
        var streamLightFragment:Fragment? = activity.supportFragmentManager.findFragmentByTag(
            StreamLightLiveFragment.getTag()
        )
        // Reuse requires a StreamLightLiveFragment that is added and not detached; a detached or
        // foreign fragment under that tag falls through, and a fresh fragment is created.
        if (streamLightFragment != null && streamLightFragment is StreamLightLiveFragment
            && streamLightFragment.isAdded && !streamLightFragment.isDetached) {
            val viewModel = streamLightFragment.viewModel
            viewModel?.onGiftBroadcast(broadcastInfoEvent)
        } else {
            val streamLightLiveFragment = StreamLightLiveFragment()
            streamLightLiveFragment.showStreamLight(streamLightVewId, activity,broadcastInfoEvent)
        }

        // The host must be a ViewGroup whose first child is an SVGAImageView carrying its
        // controller in the tag; a non-ViewGroup or an empty host gives null here and leads to a
        // new SVGAGiftLiveView.
        var svgaGiftView = activity.findViewById<View>(svgaGiftId) as? ViewGroup
        var svgaGiftViewChild = svgaGiftView?.getChildAt(0)
        // The tag type check separates live controllers from IM ones, so a host still tagged with
        // SVGAGiftImView is not reused on this path and gets a new live view.
        if (svgaGiftViewChild != null && svgaGiftViewChild is SVGAImageView
            && svgaGiftViewChild.tag != null && svgaGiftViewChild.tag is SVGAGiftLiveView) {
            var viewModel = (svgaGiftViewChild.tag as SVGAGiftLiveView).getViewModel()
            viewModel?.onGiftBroadcast(broadcastInfoEvent)
        } else {
            var svgaGiftLiveView = SVGAGiftLiveView()
            svgaGiftLiveView.showSVGAGift(svgaGiftId, activity,broadcastInfoEvent)
        }
    }

    /**
     * Same lookup as the SVGA half of showStreamLightAndSvgaGift, but only a child tagged with
     * SVGAGiftImView is reused, so a live controller left in the tag is replaced by a new IM view.
     */
    private fun showSvgaGiftIm(activity: FragmentActivity, svgaGiftId: Int, broadcastInfoEvent: GiftBroadcastInfoEvent) {
        var svgaGiftView = activity.findViewById<View>(svgaGiftId) as? ViewGroup
        var svgaGiftViewChild = svgaGiftView?.getChildAt(0)
        if (svgaGiftViewChild != null && svgaGiftViewChild is SVGAImageView
            && svgaGiftViewChild.tag != null && svgaGiftViewChild.tag is SVGAGiftImView) {
            var viewModel = (svgaGiftViewChild.tag as SVGAGiftImView).getViewModel()
            viewModel?.onGiftBroadcast(broadcastInfoEvent)
        } else {
            var svgaGiftImView = SVGAGiftImView()
            svgaGiftImView.showSVGAGift(svgaGiftId, activity, broadcastInfoEvent)
        }
    }

    /**
     * ensureViewModel has just assigned the field, so the null-aware call reaches findGift and the
     * result is whatever it returns for this id.
     */
    override fun getGiftInfo(giftId: Int): GiftInfo? {
        ensureViewModel()
        return giftProxyViewModel?.findGift(giftId)
    }

    /**
     * No callback is given, so this call only starts a load of the view model's catalogue for
     * later getGiftInfo and getGiftIcon calls.
     */
    override fun preLoadAllGift() {
        ensureViewModel()
        giftProxyViewModel?.loadAllGift()
    }

    override fun getGiftIcon(giftId: Int): String? {
        ensureViewModel()
        return giftProxyViewModel?.getGiftIconUrl(giftId)
    }

    /**
     * Called at the start of every method that touches giftProxyViewModel; the first such call
     * creates it and later calls reuse the same instance.
     */
    private fun ensureViewModel() {
        if (giftProxyViewModel == null) {
            giftProxyViewModel = GiftProxyViewModel()
        }
    }

    override fun convertGiftMsgToGiftBroadcast(gift: String): GiftBroadcastInfoEvent {
        ensureViewModel()
        LogHelper.logWarning("GiftService", "convertGiftMsgToGiftBroadcast gift = $gift")
        // The !! relies on ensureViewModel having just set the field; the raw message and the
        // shared view model both go to the parser.
        return GiftUtil.instance.parseGiftBroadcastInfo(gift, giftProxyViewModel!!)
    }

    /**
     * Assembles one MiddleRevenueConfig from the analytics device id, the IP country code, an A/B
     * switch and the revenue service name, then passes it to the revenue service; if
     * IRevenueService is not registered, nothing is initialised.
     */
    override fun initRevenueSdk(context: Context) {
        val iHiido =
            ServiceAxis.getService(IHiido::class.java)
        // A missing analytics service gives an empty device id instead of stopping initialisation.
        val hdid = iHiido?.hdid ?: ""
        val contextValue = StringUtil.from(context).value()
        val countrySP = IpCountryCodeUtil.getIpSysCountryCode()
        val abTestService = ServiceAxis.getService(IABTestService::class.java)
        // Command merging stays on both when the A/B service is absent and when it returns null
        // for this key.
        val mergeCmdOpen = abTestService?.getAbBooleanValue("callme_android_revenue_cmd_merge", true)?:true
        LogHelper.logWarning("GiftService", "initRevenueSdk countrySP = $countrySP,systemCountry = ${CountryUtils.getSystemCountry()}, isMergeCmd $mergeCmdOpen")
        val channelId =
            BasicConfig.priority
        val revenueConstantHelper =
            ServiceAxis.getService(IRevenueConstantHelper::class.java)
        val serviceName = revenueConstantHelper?.getRevenueServiceName() ?: ""
        // Arguments are positional, so their order must match the MiddleRevenueConfig constructor
        // exactly; the last one routes SDK reports through HiidoReporter.
        val config = MiddleRevenueConfig(
            2001,
            channelId,
            hdid,
            2001,
            contextValue,
            countrySP!!,
            serviceName,
            "im",
            "",
            mergeCmdOpen,
            null,
            ProtocolType.SERVICE,
            1,
            null,
            MiddleReportConfig("chatlive", 1f, HiidoReporter())
        )
        val revenueService =
            ServiceAxis.getService(IRevenueService::class.java)
        revenueService?.initRevenue(config)
    }

    /**
     * Adapts the revenue SDK's IReporter to HiidoSDK, forwarding each report unchanged and logging
     * it as a warning under the GiftService tag.
     */
    class HiidoReporter : IReporter {
        override fun reportCount(scode: Int, uri: String?, countName: String?, count: Long) {
            LogHelper.logWarning("GiftService", "reportCount1 scode = $scode,uri = $uri,countName=$countName,count = $count")
            HiidoSDK.instance().reportCount(scode, uri, countName, count)
        }

        /**
         * Passes the extra times value to the matching HiidoSDK overload; unlike the first
         * overload, it logs after reporting rather than before.
         */
        override fun reportCount(
            scode: Int,
            uri: String?,
            countName: String?,
            count: Long,
            times: Int
        ) {
            HiidoSDK.instance()
                .reportCount(scode, uri, countName, count, times)
            LogHelper.logWarning("GiftService", "reportCount2 scode = $scode,uri = $uri,countName=$countName,count = $count,times = $times")
        }

        override fun reportReturnCode(
            scode: Int,
            uri: String?,
            timeConsumption: Long,
            code: String?
        ) {
            HiidoSDK.instance()
                .reportReturnCode(scode, uri, timeConsumption, code)
            LogHelper.logWarning("GiftService", "reportReturnCode scode = $scode,uri = $uri,timeConsumption=$timeConsumption,code = $code")
        }

        /**
         * HiidoSDK takes a StatisContent rather than a Map, so every entry is copied across; an
         * empty map still reports the act with no fields.
         */
        override fun reportStatisticContent(act: String, map: Map<String, String>) {
            val content = StatisContent()
            for ((key, value) in map) {
                content.put(key, value)
            }
            HiidoSDK.instance().reportStatisticContent(act, content)
            LogHelper.logWarning("GiftService", "reportStatisticContent act = $act,map = $map")
        }

    }

    /**
     * Does nothing when the fragment is null or has no activity. The dialog goes into the
     * fragment's child manager, and show takes layoutId before time, the reverse of this method's
     * parameter order.
     */
    override fun showChargeCountDownDialog(
        fragment: Fragment?,
        time: Long,
        layoutId: Int,
        isInviteMode: Boolean,
        isFreeModel: Boolean,
        isMulti: Boolean,
        roomID: Long
    ) {
        if (fragment == null || fragment.activity == null) return
        RechargeCountDownDialog.show(
            fragment.childFragmentManager,
            layoutId,
            time,
            isInviteMode,
            isFreeModel,
            isMulti,
            roomID
        )
    }

    /**
     * MergedGiftCallback swaps a null package result for an empty LoadPackageGiftResult; the
     * returned Disposable lets the caller cancel the fetch.
     */
    override fun loadGiftAndBaggage(
        sid: Long,
        callback: IGiftRequestCallback<Pair<LoadAllGiftResult, LoadPackageGiftResult>>
    ): Disposable {
        return GiftRepository.fetchGiftAndBaggage(sid, MergedGiftCallback(callback))
    }

    override fun loadBaggageGift(
        sid: Long,
        callback: IGiftRequestCallback<LoadPackageGiftResult>?
    ): Disposable {
        // Subscription happens on the main thread, and with no observeOn the consumers run on
        // whatever thread the source emits on; success merges package gifts with free gift
        // activities, and any error becomes a fixed -1000 failure.
        val disposable = GiftRepository.loadPackageGiftWithActs(sid)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                MergedGiftSuccessConsumer(callback),
                MergedGiftErrorConsumer(callback)
            )
        return disposable
    }

    override fun sendGiftToUserLive(
        toUser: GiftSendUser,
        mySelf: GiftSendUser,
        callback: IGiftRequestCallback<SendGiftResult>?,
        giftInfo: GiftInfo,
        sendFrom: Int,
        roomType: Int,
        sid: Long,
        multiRoomOwnerUid: Long,
    ) {
        // Sending to one's own uid is not blocked: it is logged and a feedback log upload is
        // requested, then the send goes ahead.
        if (UserIdUtils.getUserId() == toUser.uid) {
            LogHelper.logWarning("GiftService", "send gift to self!")

            val feedbackLogService = ServiceAxis.getService(IFeedbackLogService::class.java)

            feedbackLogService?.feedback(
                "反馈送礼给自己的日志"
            )
        }
        // Arguments are positional after the two users; the boolean is true when giftInfo.count is
        // zero or negative, e.g. count 0 gives true and count 5 gives false.
        GiftRepository.sendGiftToUser(
            toUser,
            mySelf,
            1,
            giftInfo.count <= 0,
            giftInfo, callback,
            topSid = sid,
            sendFrom = sendFrom,
            sendScene = roomType,
            linkmicCid = multiRoomOwnerUid
        )
    }

    /**
     * The same uid is passed as both uid and anchor uid. If the revenue service, middleRevenue or
     * giftService is null, the request is dropped and the callback never fires.
     */
    override fun loadReceiveGift(uid: Long, callback: LoadGiftCallback) {
        val param = LoadReceiveGiftAmountParam.LoadAllGiftParamBuilder.aLoadAllGiftParam()
            .setUid(uid)
            .setAnchorUid(uid)
            .setChannelId(BasicConfig.priority).setAppId(2001)
        ServiceAxis.getService(IRevenueService::class.java)?.middleRevenue?.giftService?.loadReceiveGiftAmount(
            param.build(), ReceiveGiftAmountCallback(callback))
    }

    /**
     *  问礼物
     */
    override fun showAskGiftDialog(activity: FragmentActivity, toUser: GiftSendUser) {
        // Returns when isLoggingEnabled is true, the reverse of showGiftDialog, so for any flag
        // value only one of the two panels can open.
        if (BasicConfig.isLoggingEnabled) return

        // Network is checked before activity validity, so an offline user sees the toast even when
        // the activity is no longer valid.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.ToastUtil.showToast(R.string.gift_network_error_tip)
            return
        }
        if (ActivityUtils.isActivityValid(activity)) {
            AskGiftDialog().apply {
                setSendUser(toUser)
            }.show(activity)
        }
    }

    /**
     * 黑五页面
     */
    override fun showBlackFridayCashDialog(
        activity: FragmentActivity,
        blackFridayCashBean: BlackFridayCashBean,
        from: IMiddlePayService.ChargeSource
    ) {
        // Unlike the other panel methods, this one has no isLoggingEnabled check and shows
        // whenever the network and the activity allow.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.ToastUtil.showToast(R.string.gift_network_error_tip)
            return
        }
        if (ActivityUtils.isActivityValid(activity)) {
            BlackFridayCashDialog().apply {
                setCashBean(blackFridayCashBean)
                setChargeSource(from)
            }.show(activity)
        }
    }

    /**
     *  显示礼物面板通用方法，用于 多人连麦麦上观众、多人连麦麦上主播展示礼物面板
     */
    override fun showAskGiftDialogInMultiLive(activity: FragmentActivity) {
        // Opens the same GiftBarDialogMultiLive as showGiftDialogInMultiLive but under the
        // opposite flag value, so the multi-live panel is reachable whichever way the flag is set.
        if (BasicConfig.isLoggingEnabled) return

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.ToastUtil.showToast(R.string.gift_network_error_tip)
            return
        }
        if (ActivityUtils.isActivityValid(activity)) {
            GiftBarDialogMultiLive().show(activity.supportFragmentManager)
        }
    }

    override fun showAskGiftDialogInMultiLiveSingle(
        activity: FragmentActivity,
        toUser: GiftSendUser
    ) {
        // Mirrors showGiftDialogInMultiLiveSingle with the flag check reversed; both open
        // GiftBarDialogMultiLiveSingle for the given user.
        if (BasicConfig.isLoggingEnabled) return

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.ToastUtil.showToast(R.string.gift_network_error_tip)
            return
        }
        if (ActivityUtils.isActivityValid(activity)) {
            GiftBarDialogMultiLiveSingle().showGiftDialog(activity.supportFragmentManager,
            toUser)
        }
    }

    /**
     * The context must be a FragmentActivity, otherwise the cast throws ClassCastException; the
     * channel info is bound to the activity-scoped GiftBarViewModel, so it lasts as long as that
     * activity's ViewModelStore.
     */
    override fun init(context: Context, data: LongPairBuilder) {
        (context as FragmentActivity).run {
            ViewModelProviders.of(this).get(
                GiftBarViewModel::class.java
            ).bindChannelInfo(data)
        }
    }

    /**
     *  显示礼物面板通用方法
     */
    override fun showGiftDialog(activity: FragmentActivity, toUser: GiftSendUser) {
        // Opens only when isLoggingEnabled is true; showAskGiftDialog covers the false case with a
        // different panel.
        if (!BasicConfig.isLoggingEnabled) return

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.ToastUtil.showToast(R.string.gift_network_error_tip)
            return
        }
        if (ActivityUtils.isActivityValid(activity)) {
            GiftBarDialogNormal().showGiftDialog(activity.supportFragmentManager,toUser)
        }
    }

    /**
     *  显示礼物面板通用方法，用于 多人连麦麦上观众、多人连麦麦上主播展示礼物面板
     */
    override fun showGiftDialogInMultiLive(activity: FragmentActivity) {
        // Same panel as showAskGiftDialogInMultiLive, reached when the flag is true.
        if (!BasicConfig.isLoggingEnabled) return

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.ToastUtil.showToast(R.string.gift_network_error_tip)
            return
        }
        if (ActivityUtils.isActivityValid(activity)) {
            GiftBarDialogMultiLive().show(activity.supportFragmentManager)
        }
    }

    override fun showGiftDialogInMultiLiveSingle(
        activity: FragmentActivity,
        toUser: GiftSendUser
    ) {
        // Same panel as showAskGiftDialogInMultiLiveSingle, reached when the flag is true.
        if (!BasicConfig.isLoggingEnabled) return

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.ToastUtil.showToast(R.string.gift_network_error_tip)
            return
        }
        if (ActivityUtils.isActivityValid(activity)) {
            GiftBarDialogMultiLiveSingle().showGiftDialog(activity.supportFragmentManager,
                toUser)
        }
    }

    /**
     * 更新channel的countryCode字段
     */
    override fun updateCountryCode(countryCode : String?) {
        // Pushes the new country code with the current account uid; a null code becomes an empty
        // string, and the call is skipped when no revenue service is registered.
        ServiceAxis.getService(IRevenueService::class.java)
            ?.updateMiddleRevenueConfig(2001, AccountProvider.uid,countryCode ?: "")

    }



    /**
     * Converts received gift amounts into PropsIconBean values for LoadGiftCallback, which has no
     * SDK types.
     */
    private class ReceiveGiftAmountCallback(private val callback: LoadGiftCallback) : IGiftRequestCallback<LoadReceiveGiftAmountResult?> {
        override fun onSuccess(result: LoadReceiveGiftAmountResult?) {
            handleResult(result)
        }

        /**
         * Maps each entry to count, props id and icon url in list order; a null result or gift
         * list gives the caller an empty list and a success, not a failure.
         */
        fun handleResult(result: LoadReceiveGiftAmountResult?) {
            val propsList = mutableListOf<PropsIconBean>()
            result?.giftList?.forEach {
                propsList.add(PropsIconBean(it.count,it.propsId,it.iconUrl))
            }
            callback.onSuccess(propsList)
        }

        override fun onFail(code: Int, failReason: String?) {
            callback.onFail(code, failReason)
        }

    }

    /**
     * Dismisses only a fragment tagged "GiftBarDialog" that is a GiftBarDialog; a missing fragment
     * or one of another type is left alone.
     */
    override fun hideGift(activity: FragmentActivity) {
        val fragment: Fragment? = activity.supportFragmentManager.findFragmentByTag("GiftBarDialog")
        if (fragment is GiftBarDialog)
         fragment.dismiss()
    }

    /**
     * Filters the full catalogue before the caller sees it, editing the SDK result's giftList and
     * then applying GiftUtil's sticker filter.
     */
    private class LoadAllGiftCallback(private val callback: IGiftRequestCallback<LoadAllGiftResult>) :
        IGiftRequestCallback<LoadAllGiftResult> {
        override fun onSuccess(result: LoadAllGiftResult?) {
            handleResult(result)
        }

        fun handleResult(result: LoadAllGiftResult?) {
            // A null result reaches the caller as a success carrying null, not as a failure.
            if (result == null) {
                callback.onSuccess(result)
                return
            }

            val newList = arrayListOf<GiftInfo>()
            // A gift is kept only if it is usable, visible, has at least one pricing entry, and
            // its first entry's userTypeLimit is not -1; e.g. a usable, visible gift whose first
            // price has userTypeLimit -1 is dropped whatever the later entries hold.
            result.giftList.forEach { giftInfo ->
                if (!giftInfo.usable || !giftInfo.visible) {
                    return@forEach
                }
                if (giftInfo.pricingList == null || giftInfo.pricingList.isEmpty()) {
                    return@forEach
                }
                // Only the first pricing entry is checked; if it is null, the gift is kept.
                giftInfo.pricingList[0]?.run {
                    if (this.userTypeLimit == -1) {
                        return@forEach
                    }
                }
                newList.add(giftInfo)
            }

            // The list is replaced on the same result object, so any other holder of this result
            // also sees the filtered list.
            result.giftList = newList
            callback.onSuccess(GiftUtil.instance.filterStickerGifts(result))
        }

        override fun onFail(code: Int, failReason: String?) {
            callback.onFail(code, failReason)
        }
    }

    /**
     * The SDK side declares a nullable package result and the caller side a non-null one; this
     * class bridges them with an empty default.
     */
    private class MergedGiftCallback(private val callback: IGiftRequestCallback<Pair<LoadAllGiftResult, LoadPackageGiftResult>>) :
        IGiftRequestCallback<Pair<LoadAllGiftResult, LoadPackageGiftResult?>> {
        override fun onSuccess(result: Pair<LoadAllGiftResult, LoadPackageGiftResult?>) {
            handleResult(result)
        }

        fun handleResult(result: Pair<LoadAllGiftResult, LoadPackageGiftResult?>) {
            // Builds a new Pair so the caller never receives null in the package half, e.g. a null
            // second becomes an empty LoadPackageGiftResult.
            callback.onSuccess(Pair(result.first, result.second ?: LoadPackageGiftResult()))
        }

        override fun onFail(code: Int, failReason: String?) {
            callback.onFail(code, failReason)
        }
    }

    /**
     * Merges the package result with the free gift activities through
     * GiftRepository.handleBaggageGiftResult before handing it on; with a null callback the merged
     * result is discarded.
     */
    private class MergedGiftSuccessConsumer(private val callback: IGiftRequestCallback<LoadPackageGiftResult>?) :
        Consumer<Pair<LoadPackageGiftResult, List<FreeGiftActBean>>> {
        override fun accept(pair: Pair<LoadPackageGiftResult, List<FreeGiftActBean>>) {
            handleResult(pair)
        }
        fun handleResult(pair: Pair<LoadPackageGiftResult, List<FreeGiftActBean>>) {
            if (callback != null) {
                callback.onSuccess(
                    GiftRepository.handleBaggageGiftResult(pair)
                )
            }
        }
    }

    private class MergedGiftErrorConsumer(
        private val callback: IGiftRequestCallback<LoadPackageGiftResult>?,
    ) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            handleError(throwable)
        }

        /**
         * The throwable's details are not passed on; every error reaches the caller as code -1000
         * with a fixed message, and nothing happens when the callback is null.
         */
        fun handleError(throwable: Throwable) {
            if (callback != null) {
                callback.onFail(-1000, "loadBaggageGift failed")
            }
        }
    }

    /**
     * Sticker id extraction is left entirely to GiftUtil, and a null result is returned unchanged.
     */
    override fun getArStickerId(giftBroInfo: GiftBroInfo): String? {
        return GiftUtil.instance.getStickerIdFromBroInfo(giftBroInfo)
    }

    override fun showGiveAwayGiftLayout(sid:Long, data : UnicastRequest, fragmentManager : FragmentManager,resId : Int) {
        // Shows only when isLoggingEnabled is true and the request's recvUid equals the logged-in
        // uid; a null recvUid or a request meant for another user is ignored.
        if (BasicConfig.isLoggingEnabled) {
            val recvUid = data.recvUid
            val loginUid = AccountProvider.uid
            if(recvUid == null || recvUid != loginUid){
                return
            }
            GiveAwayGiftFragment.show(sid,data,fragmentManager,resId)
        }
    }

    companion object
}
