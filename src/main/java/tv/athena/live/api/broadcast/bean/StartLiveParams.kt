/*
 * Carries everything a start-live request needs in one immutable value; only liveBzType and
 * callback lack defaults, so callers must always supply them.
 */
package tv.athena.live.api.broadcast.bean

import tv.athena.live.api.IDataCallback

data class StartLiveParams(
    val title: String = "",
    // 封面
    val coverUrl: String = "",
    // 透传参数
    val extend: String? = "",
    val uid: Long? = null,
    val liveBzType: Int,
    val targetSid: String? = null,
    // 单纯声音推流的时候需要使用的
    val audioSourceType: Int = 2,
    // 选择纯语音开播
    val isOnlyPublishAudio: Boolean = false,
    val callback: IDataCallback<Int>?,
    // 开播前邀请位
    val interconnectPosition: IntArray? = intArrayOf()
)
