/*
 * Declares what the host app needs from the moment module: setup with a callback for opening a
 * user profile, screens and fragments to show, and the status events, login notice, summary query
 * and unread listener the app sends or registers. Apart from the fragment getters, results come
 * back through callbacks rather than return values.
 */
package com.dorvarex.callme.moment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

interface ICallmeMomentService {

    /**
     * 初始化用户话题动态模块配置信息
     */
    fun initMomentConfig(openProfile: (uid: Long) -> Unit)

    /**
     * 话题动态模块的主Fragment类
     */
    val mainFragmentCls: Class<out Fragment>?

    /**
     * 打开话题广场
     */
    fun startMomentList(context: Context)

    /**
     * 打开发动态页面
     */
    fun startMomentPostActivity(context: Context)

    /**
     * 把用户状态变化通知给话题动态模块
     */
    fun sendUserStatusChangeEvent(json: String)

    /**
     * 查询用户的动态摘要
     */
    fun queryMomentSummery(uid: Long, owner: LifecycleOwner, callback: (unRead: List<String>, size: Long) -> Unit)

    /**
     * 打开个人话题列表
     */
    fun toUserMoment(context: Context, uid: Long, title: String)

    /**
     * 登录成功后通知话题动态模块
     */
    fun loginSuccessEvent()

    /**
     * 注册是否有动态更新
     */
    fun registerUnreadListener(unReadCallback: ((Long) -> Unit)?)

    /**
     * 打开通知列表页
     */
    fun toMomentNotification(context: Context)

    /**
     * Nullable: the shown implementation returns null when the moment service is not registered.
     */
    fun getUserMomentFragment(uid: Long): Fragment?

    fun openMomentDetailActivity(context: Context, momentID: String)
}
