/*
 * Defines the moment module's public surface for the host app: setup, unread-message counts,
 * fragments and screen launchers. Setup goes through init with a context, setLevelConfigUrl and
 * initConfiguration. initConfiguration hands in the IConfiguration bridge for phone binding,
 * opening profiles and blocking users. Unread counts are pushed with notifyUnreadNum, observed
 * through registerUnreadListener, or pulled with getUnreadMsgNum tied to a LifecycleOwner.
 */
package com.duowan.momentmodule.api

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

interface IMomentService {

    fun init(context: Context)

    /**
     * Declaring an empty companion lets extension members be written against
     * IMomentService.Companion.
     */
    companion object

    fun setLevelConfigUrl(url: String)
    /**
     * 是否有新消息
     */
    fun getUnreadMsgNum(owner: LifecycleOwner, context: Context, listener: (Long) -> Unit)

    /**
     * 注册
     */
    fun registerUnreadListener(unReadCallback: ((Long) -> Unit)?)

    /**
     * 通知有新未读消息
     */
    fun notifyUnreadNum(num: Long)

    /**
     * 好友兴趣卡搜索查询
     */
    fun queryMomentSummery(
        uid: Long,
        owner: LifecycleOwner,
        callback: (idList: List<String>, friendNum: Long) -> Unit
    )

    /**
     * 重新获取用户兴趣卡状态
     */
    fun sendUserStatusChangeEvent(json: String)

    /**
     * 启动发布动态页面
     */
    fun startMomentPostActivity(context: Context, type: String)

    /**
     * 创建好友列表兴趣卡对应Fragment
     */
    fun getUserMomentListFragmentCls(uid: Long): Fragment

    /**
     * 获取用户动态列表
     */
    fun getUserMomentFragment(uid: Long): Fragment

    /**
     * 进入好友动态列表页面
     */
    fun goMyMomentList(context: Context, uid: Long, title: String)

    /**
     * 外部：创建兴趣卡主页
     */
    val mainFragmentCls: Class<out Fragment>

    /**
     * 外部：启动动态列表页面
     */
    fun startMomentListActivity(context: Context)

    /**
     * 外部：打开动态详情流程
     */
    fun startMomentDetailActivity(context: Context)

    /**
     * Unlike startMomentDetailActivity, this opens the detail screen for one given moment id.
     */
    fun openMomentDetailActivity(context: Context, momentID: String)

    /**
     * 外部：检查并创建兴趣卡选择弹窗
     */
    fun startMomentTypeDialog(context: Context)

    /**
     * 外部：启动相机
     */
    fun startCameraActivity(activity: Activity, requestCode: Int)

    /**
     * 外部：启动视频播放器
     */
    fun startPlayActivity(context: Context, videoUrl: String, coverUrl: String)

    /**
     * 启动消息提醒页面
     */
    fun startNotifyListActivity(context: Context)

    /**
     * 初始化动态与外部的桥接逻辑
     */
    fun initConfiguration(configuration: IConfiguration)
}
