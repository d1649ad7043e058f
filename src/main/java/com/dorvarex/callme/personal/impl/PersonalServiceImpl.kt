/*
 * Implements IPersonalService by delegating the work. Photo uploads go to RemotePhotoUploader,
 * agreement URLs come from UrlProvider, ban dialogs come from BanDialogHelper, and like and unlike
 * requests go out through ChannelService. Each like request wraps the caller's IUserLikeCallback
 * twice: a request callback parses the server reply into a Boolean and hands it to a user
 * callback, which publishes an RxBus event and reports success or failure.
 */
package com.dorvarex.callme.personal.impl

import androidx.fragment.app.FragmentActivity
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.setting.EnvChangeRegistry
import com.dorvarex.callme.personal.ban.BanDialogHelper
import com.dorvarex.callme.personal.api.IPersonalService
import com.dorvarex.callme.personal.api.UploadPhotoCallback
import com.dorvarex.callme.personal.utils.RemotePhotoUploader
import com.google.gson.JsonObject
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IPersonalService::class)
class PersonalServiceImpl : IPersonalService {

    companion object {
        private const val TAG = "PersonalService"
    }

    /**
     * 上传图片
     */
    override fun uploadPhoto(srcPath: String, callback: UploadPhotoCallback, replaceHost: Boolean) {
        // The wrapper adapts the uploader's String result into uploadSuccess and uploadFail calls.
        RemotePhotoUploader.uploadPhoto(srcPath, UploadPhotoResultCallback(callback), replaceHost)
    }

    override fun addUrlProvider() {
        // Until this registers UrlProvider, environment changes do not reach it, and the URL
        // getters keep returning its initial values.
        EnvChangeRegistry.addListener(UrlProvider)
    }

    /**
     * 获取用户协议的Url
     */
    override fun getUserAgreementUrl() = UrlProvider.getAgreementUrl()

    /**
     * 获取隐私协议的URL
     */
    override fun getPrivacyPolicyUrl() = UrlProvider.getPolicyUrl()

    /**
     * 获取会员协议Url
     */
    override fun getUserTermsUrl() = UrlProvider.getTermsUrl()

    /**
     * 弹出账号封禁的对话框
     */
    override fun showAccountBanDialog(activity: FragmentActivity) {
        BanDialogHelper.showBanAccountDialog(activity)
    }

    /**
     * 弹出直播封禁的对话框
     */
    override fun showLiveBanDialog(activity: FragmentActivity, callback: ((success: Boolean) -> Unit)?) {
        BanDialogHelper.showBanLiveDialog(activity, callback)
    }

    /**
     * 弹出私聊禁言界面
     */
    override fun showImBanDialog(activity: FragmentActivity) {
        BanDialogHelper.showBanImDialog(activity)
    }

    /**
     * 喜欢某用户
     */
    override fun likeUser(uid: Long, iUserLikeCallback: IPersonalService.IUserLikeCallback) {

        // 发送消息
        val paras = JsonObject()
        LogHelper.logInfo(TAG, "likeUser uid:$uid")
        // For uid 42, the body becomes {"likeUid":42}.
        paras.addProperty("likeUid", uid)
        val json = paras.toString()
        val callback = LikeUserCallback(uid, iUserLikeCallback)
        val map: MutableMap<String, String> = HashMap()
        // The reply flows through two callbacks: LikeRequestCallback parses the data to a Boolean,
        // then LikeUserCallback reports to iUserLikeCallback.
        ChannelService.send("callme_user", "likeUser", json, LikeRequestCallback(callback), "", map, true)
    }

    /**
     * 取消喜欢某用户
     */
    override fun unLikeUser(uid: Long, iUserLikeCallback: IPersonalService.IUserLikeCallback) {
        val paras = JsonObject()
        LogHelper.logInfo(TAG, "unLikeUser uid:$uid")
        paras.addProperty("likeUid", uid)
        val json = paras.toString()
        val callback = UnLikeUserCallback(uid, iUserLikeCallback)
        val map: MutableMap<String, String> = HashMap()
        // The body is the same as in likeUser but is sent to delLikeUser; UnLikeUserCallback
        // reports success for any reply that is not a failure.
        ChannelService.send("callme_user", "delLikeUser", json, UnLikeRequestCallback(callback), "", map, true)
    }
}
