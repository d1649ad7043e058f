package tv.athena.live.api.roominfo

import com.yy.liveplatform.proto.nano.LpfUser

/** 房间信息
 * @param businessType 业务类型
 * @param channelClose 是否结束
 * @param title 标题
 * @param sid sid
 * @param anchorInfo 主持人信息 [LpfUser.UserInfo]
 * @param coverUrl 直播封面
 * @param extend 拓展信息
 * @param anchorLiveStatus 房间主播状态
 */
data class RoomInfoWrapper constructor(
    var anchorLiveStatus: Int = -1,
    var businessType: Int = -1,
    var channelClose: Boolean = false, var title: String = "",
    var sid: Long = -1L,
    var anchorInfo: LpfUser.UserInfo? = null,
    var coverUrl: String? = null, var extend: String? = null) {
}
