/*
 * Push contract: one-time init, account binding by uid, and showing, suppressing or
 * click-reporting notifications by push id.
 */
package com.dorvarex.callme.push

import android.content.Context

interface IPushService {

    fun init(context: Context)

    fun bindAccount(uid: Long)

    fun unbindAccount(uid: Long)

    fun sendNotification(pushId: Long, payload: String?)

    fun setNotificationBlack(pushId: Long)

    fun reportNotificationClick(context: Context, pushId: Long)
}
