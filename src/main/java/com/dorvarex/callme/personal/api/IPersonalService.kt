package com.dorvarex.callme.personal.api

import androidx.fragment.app.FragmentActivity

/**
 * 我的页面api，外部调用接口
 */
interface IPersonalService {

    /**
     * Shared by likeUser and unLikeUser. It reports only success or failure, with no error code or
     * message, so callers cannot tell why a request failed.
     */
    interface IUserLikeCallback {
        fun isSuccess(isSuccess: Boolean)
    }

    /**
     * 添加URL提供者
     */
    fun addUrlProvider()

    /**
     * 显示账户相关提示
     *
     * @param activity
     */
    fun showAccountBanDialog(activity: FragmentActivity)

    /**
     * 显示私信相关提示
     *
     * @param activity
     */
    fun showImBanDialog(activity: FragmentActivity)

    /**
     * 显示直播相关提示
     *
     * @param activity
     * @param callback 是否是前台返回
     */
    fun showLiveBanDialog(activity: FragmentActivity, callback: ((Boolean) -> Unit)?)

    /**
     * 喜欢用户
     * @param uid 要喜欢用户的uid
     */
    fun likeUser(uid: Long, iUserLikeCallback: IUserLikeCallback)

    /**
     * * 取消喜欢用户
     *  @param uid 要取消喜欢用户的uid
     */
    fun unLikeUser(uid: Long, iUserLikeCallback: IUserLikeCallback)

    /**
     *  上传图片
     *  @param srcPath 图片路径
     *  @param callback 回调接口
     *  @param replaceHost 是否需要替换域名
     */
    fun uploadPhoto(srcPath: String, callback: UploadPhotoCallback, replaceHost: Boolean = false)

    /**
     * 获取用户协议地址
     */
    fun getUserAgreementUrl(): String

    /**
     * 获取隐私政策地址
     */
    fun getPrivacyPolicyUrl(): String

    /**
     * 获取服务条款地址
     */
    fun getUserTermsUrl(): String
}
