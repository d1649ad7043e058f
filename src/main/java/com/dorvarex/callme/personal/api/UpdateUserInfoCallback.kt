package com.dorvarex.callme.personal.api

import com.dorvarex.callme.commonresource.entity.UserInfo

/**
 * 编辑信息的更新成功与否回调
 *
 */
interface UpdateUserInfoCallback {
    /**
     * 更新失败回调
     *
     * @param errorCode
     */
    fun uploadFail(errorCode: Int)

    /**
     * 更新成功回调
     *
     * @param userInfo 用户信息
     */
    fun uploadSuccess(userInfo: UserInfo?)
}
