/*
 * Data class that Gson fills from an invite reply; @Keep keeps its field names intact for
 * reflection.
 */
package com.dorvarex.hostclient.model

import androidx.annotation.Keep

@Keep
data class AcceptInviteAuthDTO(var status: Int, var sid: Long, var waitState: Int)//status:服务返回的邀请结果，sid:房间id，waitState:排队状态
