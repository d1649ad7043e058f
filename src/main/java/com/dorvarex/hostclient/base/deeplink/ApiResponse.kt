/*
 * Gson-mapped envelope of the deeplink server reply: a status code, an optional failure message
 * and the payload, where only a code of exactly 1 counts as success.
 */
package com.dorvarex.hostclient.base.deeplink

import com.google.gson.annotations.SerializedName

internal class ApiResponse {
    /** 请求状态，1成功*/
    @SerializedName("code")
    var code: Int = -1
        private set
    /** 描述, 主要用于失败的原因描述*/
    @SerializedName("message")
    var message: String? = null
        private set
    /**data返回对象*/
    @SerializedName("resultData")
    var resultData: DeeplinkData? = null
        private set

    fun isSuccess(): Boolean {
        return code == 1
    }
}
