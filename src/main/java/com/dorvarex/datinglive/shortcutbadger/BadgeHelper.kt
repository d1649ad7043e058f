package com.dorvarex.datinglive.shortcutbadger

import android.content.Context
import android.content.Intent

/**
 * Puts the unread count on the launcher icon through the launchers' common badge broadcast
 * (android.intent.action.BADGE_COUNT_UPDATE); 0 clears it.
 */
object BadgeHelper {
    private const val ACTION = "android.intent.action.BADGE_COUNT_UPDATE"

    @JvmStatic
    fun applyCount(context: Context, count: Int) {
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
        val intent = Intent(ACTION)
            .putExtra("badge_count", count.coerceAtLeast(0))
            .putExtra("badge_count_package_name", context.packageName)
            .putExtra("badge_count_class_name", launcher.className)
        context.sendBroadcast(intent)
    }
}
