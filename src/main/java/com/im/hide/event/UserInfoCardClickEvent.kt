package com.im.hide.event

/**
 * A user card in the message list was clicked.
 */
class UserInfoCardClickEvent(val uid: Long)
