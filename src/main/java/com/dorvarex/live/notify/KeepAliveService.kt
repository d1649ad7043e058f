package com.dorvarex.live.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.live.R

/**
 * Keeps the app's process up while an incoming call invite waits for an answer. It runs until
 * the invite's media is told to stop (the STOP_PLAY_MEDIA broadcast sent when the invite is
 * cleared, accepted or refused). It runs in the foreground, with a notification on the push
 * channel, so it may be started while the app is in the background.
 */
class KeepAliveService : Service() {

    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        registerReceiver(stopReceiver, IntentFilter("STOP_PLAY_MEDIA"))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogHelper.logWarning("KeepAliveService", "invite from ${intent?.getLongExtra(EXTRA_INVITER_UID, 0)} at ${intent?.getLongExtra(EXTRA_INVITE_TIME, 0)}")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat.from(this).createNotificationChannel(NotificationChannel("guestKimuDating", "Callme", NotificationManager.IMPORTANCE_HIGH))
        }
        startForeground(1, NotificationCompat.Builder(this, "guestKimuDating").setSmallIcon(R.drawable.ic_push).build())
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        unregisterReceiver(stopReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val EXTRA_INVITER_UID = "inviter_uid"
        private const val EXTRA_INVITE_TIME = "invite_time"

        fun startKeepAlive(context: Context, inviterUid: Long, inviteTime: Long, isInvite: Boolean) {
            ContextCompat.startForegroundService(context, Intent(context, KeepAliveService::class.java)
                    .putExtra(EXTRA_INVITER_UID, inviterUid)
                    .putExtra(EXTRA_INVITE_TIME, inviteTime)
                    .putExtra("is_invite", isInvite))
        }
    }
}
