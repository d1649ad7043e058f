package com.dorvarex.live2.bean

/**
 * The action buttons a party-room user card can show, each with the roles that may use it. The card
 * binds only gift and private-call buttons: its at-button and the "more" menu's off-mic stand apart.
 */
enum class UserInfoPopupDialogButtons(val grantedRoleType: List<MultiLiveRoomRoleType>) {
    AT_OPPOSITE(emptyList()),
    REQUEST_GIFT(MultiLiveRoomRoleType.values().toList()),
    SEND_GIFT(MultiLiveRoomRoleType.values().toList()),
    PRIVATE_CALL(MultiLiveRoomRoleType.values().toList()),
    FORCE_OFF_MIC(emptyList())
}
