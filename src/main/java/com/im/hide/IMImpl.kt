/*
 * Implements the IM service interface. It initializes the HMR chat SDK, opens and closes the IM
 * session as the user logs in and out, manages the blacklist, and hands text, photo and video
 * sends to one MsgBatchSendModel that is created on first use. init must run first, because it
 * registers this object with ComponentRegistry so that login and logout events reach udbLogin and
 * udbLogout. On login, any open session is closed, the custom message contents are registered, a
 * region is chosen from a stored JSON config, and the session is opened with retries. The result
 * is stored in EnabledHolder and published on RxBus as an IMLoginEvent.
 */
package com.im.hide

import android.content.Context
import com.dorvarex.callme.framework.FrameworkLog.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.google.gson.Gson
import com.hummer.im.HMR
import com.hummer.im.ServiceChannel
import com.hummer.im._internals.log.Log
import com.hummer.im.service.ChatStoreService
import com.im.api.IIM
import com.im.api.callback.IMsgBatchSendCallback
import com.im.hide.customcontent.AlbumReviewResultNotifyContent
import com.im.hide.customcontent.AnchorChatTypeChange
import com.im.hide.customcontent.AnchorRankSystemMsgContent
import com.im.hide.customcontent.AnchorVideoReviewFailNotifyContent
import com.im.hide.customcontent.AskGiftMessageContent
import com.im.hide.customcontent.BonusCompleteNotifyContent
import com.im.hide.customcontent.CoinsGetForInviteContent
import com.im.hide.customcontent.CustomAudioContent
import com.im.hide.customcontent.CustomChargeNotifyContactContent
import com.im.hide.customcontent.CustomChargeNotifyContent
import com.im.hide.customcontent.CustomH5PayEntranceContent
import com.im.hide.customcontent.CustomImageContent
import com.im.hide.customcontent.CustomInviteDndContent
import com.im.hide.customcontent.CustomMomentGradeContent
import com.im.hide.customcontent.CustomRevokeH5PayEntranceContent
import com.im.hide.customcontent.CustomTextContent
import com.im.hide.customcontent.CustomVideoContent
import com.im.hide.customcontent.GiftMessageContent
import com.im.hide.customcontent.ImGlobalMessageContent
import com.im.hide.customcontent.InviteDatingContent
import com.im.hide.customcontent.InviteInGroupContent
import com.im.hide.customcontent.InviteInGroupResultContent
import com.im.hide.customcontent.MessageListNotifyContent
import com.im.hide.customcontent.PrizeMessageContent
import com.im.hide.customcontent.UserInfoCardContent
import com.im.hide.customcontent.UserLevelChangeContent
import com.im.hide.event.EnabledHolder
import com.im.hide.event.IMLoginEvent
import com.im.hide.helper.BadgeViewHelper
import com.im.hide.helper.BlackListHelper
import com.im.hide.helper.GlobalChatObserver
import com.im.hide.helper.ImLogger
import com.im.hide.helper.ImStartupHelper
import com.im.hide.impl.ChatMessageFilter
import com.im.hide.viewmodel.MsgBatchSendModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.reflect.Type
import tv.athena.annotation.MessageBinding
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry

@Suppress("UNCHECKED_CAST")
@ServiceRegister(serviceInterface = IIM::class)
class IMImpl : IIM {

    override fun batchSendText(iMsgBatchSendCallback: IMsgBatchSendCallback, times: Int, text: String) {
        ensureBatchModel()
        batchSendModel?.sendText(iMsgBatchSendCallback, times, text)
    }

    /**
     * Photo and video sends share one pattern: the batch variants pass times as batchSendTag, and
     * the single variants pass the recipient as uid, leaving the other named argument at its
     * default.
     */
    override fun batchSendPrivatePhoto(
        photoPath: String?,
        propsId: Int,
        iMsgBatchSendCallback: IMsgBatchSendCallback,
        times: Int
    ) {
        ensureBatchModel()
        batchSendModel?.sendImageFile(photoPath, true, propsId, iMsgBatchSendCallback, batchSendTag = times)
    }

    override fun singleSendPrivatePhoto(
        photoPath: String?,
        propsId: Int,
        iMsgBatchSendCallback: IMsgBatchSendCallback,
        toUid: Long
    ) {
        ensureBatchModel()
        batchSendModel?.sendImageFile(photoPath, true, propsId, iMsgBatchSendCallback, uid = toUid)
    }

    override fun batchSendPrivateVideo(
        videoPath: String?,
        thumbnail: String?,
        propsId: Int,
        iMsgBatchSendCallback: IMsgBatchSendCallback,
        times: Int
    ) {
        ensureBatchModel()
        batchSendModel?.sendMedia(videoPath, thumbnail, true, propsId, iMsgBatchSendCallback, batchSendTag = times)
    }

    override fun singleSendPrivateVideo(
        videoPath: String?,
        thumbnail: String?,
        propsId: Int,
        iMsgBatchSendCallback: IMsgBatchSendCallback,
        toUid: Long
    ) {
        ensureBatchModel()
        batchSendModel?.sendMedia(videoPath, thumbnail, true, propsId, iMsgBatchSendCallback, uid = toUid)
    }

    /**
     * Created lazily by ensureBatchModel and kept for the life of this object, so every send goes
     * through the same model instance.
     */
    private var batchSendModel: MsgBatchSendModel? = null

    /**
     * Runs before each use of batchSendModel; after the first call it does nothing, so the safe
     * calls that follow find a model.
     */
    private fun ensureBatchModel() {
        if (batchSendModel == null) {
            batchSendModel = MsgBatchSendModel()
        }
    }

    /**
     * 初始化
     */
    override fun init(context: Context, appId: Long) {
        LogHelper.logWarning(TAG, "IMImpl.init() appId = $appId")
        // Registers this object with the component registry that dispatches its @MessageBinding
        // handlers for login and logout.
        ComponentRegistry.registerComponentTarget(this)
        // The channel and the logger are set up before HMR.init is called, so the SDK starts with
        // them in place.
        HMR.registerChannel(ServiceChannel(ServiceChannel.DelegateMode()))
        Log.setLogger(ImLogger)
        HMR.init(context.applicationContext, appId)
        // getService may return null; in that case the safe call skips installing
        // ChatMessageFilter.
        HMR.getService(ChatStoreService::class.java)?.setChatFilter(ChatMessageFilter)
        GlobalChatObserver.init()
        ImStartupHelper.registerUserCenterMonitor()
        BadgeViewHelper.init()
    }

    /**
     * Adapts BlackListHelper's success and failure lambdas to the caller's completion callback;
     * removeToBlackList does the same for deletion.
     */
    override fun moveToBlackList(uid: Long, callback: IIM.OnOpCompletion) {
        BlackListHelper.addBlackList(uid, {
            callback.onOpSuccess()
        }, {
            callback.onOpFailed()
        })
    }

    override fun removeToBlackList(uid: Long, callback: IIM.OnOpCompletion) {
        BlackListHelper.deleteBlackList(uid, {
            callback.onOpSuccess()
        }, {
            callback.onOpFailed()
        })
    }

    @MessageBinding
    fun udbLogin(loginSuccessEvent: LoginSuccessEvent) {
        LogHelper.logWarning(
            TAG,
            "loginSuccessEvent get, uid = ${loginSuccessEvent.uid}."
        )

        // A session that is not fully closed is closed before the new one is opened; closeIm
        // itself also skips a session that is already closing.
        if (HMR.getState() != HMR.State.Closed) {
            closeIm()
        }

        registerCustomContents()

        // The stored value is a JSON object holding region names under test_region and
        // product_region keys, read from shared preferences that all processes can see.
        val config = MultiProcessSharedPref.getInstance().getString("im_region_config", "")
        val imRegionConfig = Gson().fromJson<Any?>(config, HashMap::class.java as Type) as Map<String, String>?
        val imRegion = if (isTestEnvironment()) {
            imRegionConfig?.get("test_region") ?: "china/private/share"
        } else {
            imRegionConfig?.get("product_region") ?: "india/private/share"
        }
        LogHelper.logError(TAG, "imRegionConfig => $config, region => $imRegion")

        openIm(loginSuccessEvent.uid, imRegion)
    }

    @MessageBinding
    fun udbLogout(logoutEvent: LogoutEvent) {
        LogHelper.logWarning(TAG, "logoutEvent get.")
        closeIm()
    }

    /**
     * Each subscription runs OpenImObservable. On failure, retry resubscribes while RetryPredicate
     * allows it, and an error still left after the retries is turned by OpenImMapper into an
     * IMLoginEvent that reaches the same consumer. LoginErrorConsumer receives only errors that
     * escape the mapper.
     */
    private fun openIm(uid: Long, region: String) {
        var disposable: Disposable? = null
        disposable = Observable.create(OpenImObservable(uid, region))
            .retry(RetryPredicate.Companion.instance)
            .onErrorReturn(OpenImMapper)
            .subscribe(Consumer { event: IMLoginEvent ->
                LogHelper.logWarning(TAG, "openWithRetry#accept event: $event")
                // The flag is updated before publishing, so subscribers that read EnabledHolder
                // see the new state.
                EnabledHolder.enabled = event.loginSuccess

                // Publish the event.
                RxBus.getDefault().publish(event)
                // Disposing after the first event ends the chain; OpenImCompletion checks
                // isDisposed and drops any later callbacks.
                disposable?.dispose()
            }, LoginErrorConsumer.Companion.instance)
    }

    private fun closeIm() {
        // Close is skipped when the SDK is already closed or closing, so a repeated logout does
        // not issue a second close; the outcome is only logged.
        if (HMR.getState() != HMR.State.Closed && HMR.getState() != HMR.State.Closing) {
            HMR.close(object : HMR.Completion {
                override fun onSuccess() {
                    LogHelper.logError(TAG, "logout | Success")
                }

                override fun onFailed(err: com.hummer.im.Error) {
                    LogHelper.logWithoutThrowable(TAG, "logout | Failed: $err")
                }
            })
        }
    }

    companion object {
        const val TAG = "IMImpl"
    }

    /**
     * Registers every custom message content type used by the chat; udbLogin runs this on each
     * login, before opening the session.
     */
    private fun registerCustomContents() {
        MessageListNotifyContent.register()
        GiftMessageContent.register()
        InviteDatingContent.register()
        InviteInGroupContent.register()
        InviteInGroupResultContent.register()
        UserInfoCardContent.register()
        CustomTextContent.register()
        CustomImageContent.register()
        CustomAudioContent.register()
        CustomVideoContent.register()
        PrizeMessageContent.register()
        ImGlobalMessageContent.register()
        AnchorChatTypeChange.register()
        AskGiftMessageContent.register()
        CustomChargeNotifyContent.register()
        AnchorVideoReviewFailNotifyContent.register()
        AnchorRankSystemMsgContent.register()
        BonusCompleteNotifyContent.register()
        CustomChargeNotifyContactContent.register()
        CustomH5PayEntranceContent.register()
        CustomRevokeH5PayEntranceContent.register()
        AlbumReviewResultNotifyContent.register()
        CoinsGetForInviteContent.register()
        UserLevelChangeContent.register()
        CustomMomentGradeContent.register()
        CustomInviteDndContent.register()
    }

    /**
     * Only debuggable builds can report a test environment, and only when the laboratory service
     * is available; its HTTP test-environment switch then decides. Non-debuggable builds always
     * get false.
     */
    private fun isTestEnvironment(): Boolean {
        if (BasicConfig.isDebuggable) {
            val iLaboratoryService = ServiceAxis.service(ILaboratoryService::class.java)
            if (iLaboratoryService != null) {
                return iLaboratoryService.isHttpTestEnvOpen(
                    BasicConfig.requireAppContext()
                )
            }
        }
        return false
    }
}
