package com.dorvarex.callme.push

import androidx.annotation.Keep
import java.io.Serializable

/**
 * One push message as the server sends it (JSON payload).
 */
@Keep
data class NotifyInfo(
    var pushId: Long = 0,
    var title: String? = null,
    var desc: String? = null,
    var icon: String? = null,
    var screenPushMsg: ScreenPushMsg? = null,
    var data: PushData? = null,
    var pushFromThird: Boolean = false
) : Serializable {

    @Keep
    data class PushData(var pushAction: Int = 0) : Serializable
}
