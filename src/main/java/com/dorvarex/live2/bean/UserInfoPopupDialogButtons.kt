package com.dorvarex.live2.bean

/** The action buttons a party-room user card can show, each with the roles that may use it. */
enum class UserInfoPopupDialogButtons(val grantedRoleType: List<MultiLiveRoomRoleType>) {
    AT_OPPOSITE(MultiLiveRoomRoleType.values().toList()),
    REQUEST_GIFT(MultiLiveRoomRoleType.values().toList()),
    SEND_GIFT(MultiLiveRoomRoleType.values().toList()),
    PRIVATE_CALL(MultiLiveRoomRoleType.values().toList()),
    FORCE_OFF_MIC(listOf(MultiLiveRoomRoleType.ROOM_OWNER_ANCHOR, MultiLiveRoomRoleType.ROOM_OWNER_GUEST,
            MultiLiveRoomRoleType.ADMIN_ANCHOR, MultiLiveRoomRoleType.ADMIN_GUEST))
}
