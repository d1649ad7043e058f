package com.dorvarex.live2.bean

/** The action buttons a party-room user card can show. */
enum class UserInfoPopupDialogButtons {
    AT_OPPOSITE,
    REQUEST_GIFT,
    SEND_GIFT,
    PRIVATE_CALL,
    FORCE_OFF_MIC
}
