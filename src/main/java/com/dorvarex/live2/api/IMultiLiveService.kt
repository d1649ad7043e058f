package com.dorvarex.live2.api

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.commonresource.entity.MultiRoomTypeConfigVO

/**
 * getMultiLiveRoomMgr may return null. showStartMultiLiveRoomDialog defaults isCreate to true and
 * srcName to "", so omitting them requests room creation.
 */
interface IMultiLiveService {

    /**
     * 获取当前的房间信息
     */
    fun getMultiLiveRoomMgr(): IMultiLiveRoomInfoMgr?

    fun init(context: Context)

    /** 进入直播间
     * @param context   上下文
     * @param sid       直播间的sid
     */
    fun enterMultiLiveRoom(context: Context, sid: Long)

    /**
     * 是否在前台
     */
    fun isMultiLiveRoomInForeground(): Boolean

    /**
     * 尝试关闭Activity
     */
    fun finishMultiLiveActivity()

    /**
     * 显示开播 Dialog
     * @param context    FragmentActivity
     * @param isCreate true: 需要请求接口创建房间；false:房间已创建，只渐变数据埋点
     * @param srcName    创建直播来源
     */
    fun showStartMultiLiveRoomDialog(context: FragmentActivity,
                                     roomTypeConf: Map<Int, MultiRoomTypeConfigVO>,
                                     isCreate: Boolean = true,
                                     srcName: String = "")
}
