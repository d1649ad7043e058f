/*
 * Default ordered list of five buttons for the user info popup dialog.
 */
package com.dorvarex.live2.bean

val defaultButtons = listOf(
    UserInfoPopupDialogButtons.AT_OPPOSITE,
    UserInfoPopupDialogButtons.REQUEST_GIFT,
    UserInfoPopupDialogButtons.SEND_GIFT,
    UserInfoPopupDialogButtons.PRIVATE_CALL,
    UserInfoPopupDialogButtons.FORCE_OFF_MIC
)
