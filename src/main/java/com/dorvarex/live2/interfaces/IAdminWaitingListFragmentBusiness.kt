package com.dorvarex.live2.interfaces

/**
 * 等待列表Business类
 */
interface IAdminWaitingListFragmentBusiness {


    /**
     * 强制下麦，结果通过回调返回
     */
    fun forceOffMic(uid: Long, callback: (Boolean)->Unit)

    /**
     * 获取用户在麦位中的位置索引
     * @param uid 用户的uid
     */
    fun getUserMicPosition(uid: Long): Int?

    /**
     * 踢出用户，结果通过回调返回
     */
    fun kickOutUser(uid: Long, callback: (Boolean)->Unit)

}
