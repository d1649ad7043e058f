/*
 * Holds one server time value, which stays zero unless set.
 */
package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

@Keep
data class GoddessAnswerResp(
    /**接口返回的服务上时间*/
    var serverTime: Long = 0
)
