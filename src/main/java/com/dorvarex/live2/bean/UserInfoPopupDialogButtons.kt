package com.dorvarex.live2.bean

/**
 * The action buttons a party-room user card can show, each with the roles that may use it. The card
 * has its own @ button and an off-mic menu entry, so those two go to no role's button row.
 */
enum class UserInfoPopupDialogButtons(val grantedRoleType: List<MultiLiveRoomRoleType>) {
    AT_OPPOSITE(emptyList()),
    REQUEST_GIFT(MultiLiveRoomRoleType.values().toList()),
    SEND_GIFT(MultiLiveRoomRoleType.values().toList()),
    PRIVATE_CALL(MultiLiveRoomRoleType.values().toList()),
    FORCE_OFF_MIC(emptyList())
}
