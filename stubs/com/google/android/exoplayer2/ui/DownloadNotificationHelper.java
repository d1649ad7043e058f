// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.offline.Download;

import java.util.List;

public final class DownloadNotificationHelper {
    private final Context context;
    private final String channelId;

    public DownloadNotificationHelper(Context context, String channelId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.channelId = channelId;
    }

    public Notification buildProgressNotification(int smallIcon, PendingIntent contentIntent, String message,
                                                  List<Download> downloads) {
        // The downloads are ignored, so progress is always indeterminate; the library shows their
        // combined percentage.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentIntent(contentIntent)
                .setContentText(message)
                .setProgress(0, 0, true)
                .setOngoing(true)
                .setShowWhen(false)
                .build();
    }
}
