/*
 * Turns one push payload into what the user sees. That can be a full-screen lock-screen page, a
 * system notification, or both. sendNotification first decides whether to start ScreenPushActivity
 * and records that choice in isShowOnScreen, which later lowers the notification's priority. It
 * then may stop early for foreground in-app pushes, ensures the notification channel exists and
 * builds a PendingIntent to the launcher activity. Finally it posts at once or after Glide loads
 * the icon. The truncated pushId serves as both notification id and PendingIntent request code.
 */
package com.dorvarex.callme.push

import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.PowerManager
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.glide.GlideHelper
import com.dorvarex.callme.framework.util.AppUtils
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.push.lockscreen.ScreenPushActivity
import com.yy.hiidostatis.inner.util.ProcessUtil

object PushNotificationHelper {

    /**
     * A missing PowerManager counts as screen off, which sendNotification then treats as locked.
     */
    private fun isScreenOn(context: Context): Boolean {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
        return pm?.isInteractive ?: false
    }

    /**
     * Runs on the caller's thread except for the icon path, where posting happens inside Glide's
     * callback. A null or unparsable payload still posts a notification, with empty title and
     * text.
     */
    @JvmStatic
    fun sendNotification(pushId: Long, payload: String?) {
        val context = BasicConfig.requireAppContext()
        LogHelper.logError(TAG, "sendNotification:$payload")
        val info = NavigationIntentParser.parseNotifyInfo(payload)
        val screenPushMsg = info?.screenPushMsg
        var isShowOnScreen = false
        if (screenPushMsg != null) {
            // The lock-screen page is considered only when the payload has a screenPushMsg and the
            // app is not in the foreground.
            if (!AppUtils.isAppInForeground(context)) {
                //非应用状态才会显示锁屏页
                when {
                    // Example: showType 2 starts the page whatever the screen state. showType 1
                    // starts it only if the keyguard is locked or the screen is off, so an
                    // unlocked, lit phone gets just the notification.
                    screenPushMsg.showType != 1 -> {
                        isShowOnScreen = true
                        ScreenPushActivity.start(context, pushId, screenPushMsg)
                    }
                    else -> {
                        val kgMgr = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                        val isLockScreen = kgMgr.isKeyguardLocked || !isScreenOn(context)
                        if (isLockScreen) {
                            isShowOnScreen = true
                            ScreenPushActivity.start(context, pushId, screenPushMsg)
                        }
                    }
                }
            }
        }

        // A pushAction of 2 while the process is not in the background returns before any
        // notification is posted. A lock-screen page started above still stays. Any other value,
        // or no data, always continues.
        if (info?.data?.pushAction == 2) {
            val isBackground = ProcessUtil.isBackground(context)
            if (!isBackground) {
                //前台不需要显示系统通知
                return
            }
        }

        val notificationManager = NotificationManagerCompat.from(context)
        // The channel is created on every call; re-creating an existing id keeps the user's
        // settings. Its id must match the one passed to the builder inside buildNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "guestKimuDating"
            val channelMsg = "Callme"
            val importance: Int = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(channelId, channelMsg, importance)
            notificationChannel.enableLights(false)
            notificationChannel.enableVibration(false)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        var title: String? = ""
        var content: String? = ""
        if (info != null) {
            title = info.title
            content = info.desc
        }

        val packageManager = context.packageManager
        // Without a launcher intent for the package, nothing is posted.
        val launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName())
        if (launchIntent != null) {
            launchIntent.putExtra("importance", 5)
            launchIntent.putExtra("payload", payload)
            launchIntent.putExtra("pushid", pushId)

            // toInt keeps only the low 32 bits of pushId. A later push with the same id replaces
            // the notification, and FLAG_CANCEL_CURRENT drops the earlier PendingIntent, so a
            // click delivers only the newest extras.
            val pushNotificationId = pushId.toInt()
            val statePendingIntent = PendingIntent.getActivity(
                context,
                pushNotificationId,
                launchIntent,
                PendingIntent.FLAG_CANCEL_CURRENT
            )

            // Captures title, content, isShowOnScreen and the PendingIntent, so the immediate and
            // the Glide paths build the same notification apart from the large icon.
            fun buildNotification(bitmap: Bitmap? = null): Notification {
                val builder = NotificationCompat.Builder(context, "guestKimuDating")
                builder
                    .setSmallIcon(R.drawable.ic_push)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(statePendingIntent)
                    .setDefaults(8)
                    .setSound(null)
                    .setPriority(if (isShowOnScreen) {
                        NotificationCompat.PRIORITY_MIN
                    } else { //普通通知
                        // Minimum priority is used when the lock-screen page was started, maximum
                        // for a plain notification.
                        NotificationCompat.PRIORITY_MAX
                    })
                    .setAutoCancel(true)
                    .setGroupSummary(true)
                    .setGroup(pushId.toString())

                if (bitmap != null) {
                    builder.setLargeIcon(bitmap)
                }

                return builder.build()
            }

            // A null or empty icon URL posts immediately. Otherwise posting waits for the bitmap
            // load, and nothing appears until one of the listener callbacks runs.
            if (TextUtils.isEmpty(info?.icon)) {
                notificationManager.notify(pushNotificationId, buildNotification())
            } else {
                GlideHelper.with(context).asBitmap()
                    .load(info?.icon)
                    .dontAnimate()
                    .listener(object : RequestListener<Bitmap> {
                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            notificationManager.notify(pushId.toInt(), buildNotification(resource))
                            // Returning true tells Glide the result is handled; submit() has no
                            // view target anyway. A null resource just gives a notification
                            // without a large icon.
                            return true
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A failed load still posts the notification, without the icon, so
                            // both outcomes show the push.
                            notificationManager.notify(pushId.toInt(), buildNotification())
                            return true
                        }
                    })
                    .submit()
            }
        }
    }

    private const val TAG = "PushNotificationHelper"
}
