package com.dorvarex.callme.videobeauty

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * recordWrapper parameters are typed Any?, so their type is not checked at compile time.
 */
interface IVideoBeautyService {

    /**
     * 预加载美颜资源
     */
    fun preLoadEffectDataByLogin()

    /**
     * 初始化视频相关业务
     */
    fun initVideoEffectService()

    /**
     * 上报主播人脸事件
     */
    fun reportHostFaceEvent()

    /**
     * 显示美颜框
     *
     * @param activity activity
     * @param fragmentManager fragmentManager
     * @param containerLayoutId containerLayoutId
     * @param recordWrapper recordWrapper
     */
    fun showRecordBeautyFragment(activity: FragmentActivity, fragmentManager: FragmentManager, containerLayoutId: Int, recordWrapper: Any?)

    /**
     * 初始化录制美颜
     *
     * @param activity activity
     */
    fun initRecordBeauty(activity: FragmentActivity, recordWrapper: Any?)

    /**
     * 移除录制美颜特效
     *
     * @param activity activity
     */
    fun removeRecordBeautyEffect(activity: FragmentActivity, recordWrapper: Any?)

    /**
     * Live beauty is set up here and torn down by onLiveDestroy; the two calls are meant to be
     * paired.
     */
    fun initLiveBeauty()

    fun onLiveDestroy()

    fun showLiveBeautyFragment(activity: FragmentActivity)

    fun applyArSticker(id: String)

    /**
     * 预加载默认视频特效数据
     */
    fun preloadDefaultVideoEffectData()

    fun hideBlur()

}
