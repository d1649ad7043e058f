package com.dorvarex.datinglive.shortcutbadger

import android.content.Context

/** Sets the unread count shown on the app's launcher icon. */
interface IBadgeService {
    fun setBadgeCount(context: Context, count: Int)
}
