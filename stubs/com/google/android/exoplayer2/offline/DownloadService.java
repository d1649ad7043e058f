// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.offline;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.google.android.exoplayer2.scheduler.Scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A service that hands the download requests it is sent to its DownloadManager; in the foreground
 * it shows the subclass's notification.
 */
public abstract class DownloadService extends Service {
    public static final String ACTION_INIT = "com.google.android.exoplayer.downloadService.action.INIT";
    public static final String ACTION_ADD_DOWNLOAD = "com.google.android.exoplayer.downloadService.action.ADD_DOWNLOAD";
    private static final String KEY_ID = "download_id";
    private static final String KEY_TYPE = "download_type";
    private static final String KEY_URI = "download_uri";
    private static final String KEY_CACHE_KEY = "download_cache_key";
    private static final String KEY_FOREGROUND = "foreground";

    private final int foregroundNotificationId;
    private final String channelId;
    private final int channelNameResourceId;
    private DownloadManager downloadManager;

    /**
     * The update interval and the channel description are ignored; the library refreshes the
     * notification at that interval and sets the description on the channel.
     */
    protected DownloadService(int foregroundNotificationId, long foregroundNotificationUpdateInterval,
                              String channelId, int channelNameResourceId, int channelDescriptionResourceId) {
        this.foregroundNotificationId = foregroundNotificationId;
        this.channelId = channelId;
        this.channelNameResourceId = channelNameResourceId;
    }

    protected abstract DownloadManager getDownloadManager();

    protected abstract Scheduler getScheduler();

    protected abstract Notification getForegroundNotification(List<Download> downloads);

    public static void start(Context context, Class<? extends DownloadService> clazz) {
        context.startService(new Intent(context, clazz).setAction(ACTION_INIT));
    }

    public static void sendAddDownload(Context context, Class<? extends DownloadService> clazz,
                                       DownloadRequest request, boolean foreground) {
        Intent intent = new Intent(context, clazz).setAction(ACTION_ADD_DOWNLOAD)
                .putExtra(KEY_ID, request.id)
                .putExtra(KEY_TYPE, request.type)
                .putExtra(KEY_URI, request.uri.toString())
                .putExtra(KEY_CACHE_KEY, request.customCacheKey)
                .putExtra(KEY_FOREGROUND, foreground);
        if (foreground && Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26 && channelId != null) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(new NotificationChannel(channelId, getString(channelNameResourceId),
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
        downloadManager = getDownloadManager();
        getScheduler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only ADD_DOWNLOAD acts here; any other action just keeps the service running.
        if (intent != null && ACTION_ADD_DOWNLOAD.equals(intent.getAction())) {
            if (intent.getBooleanExtra(KEY_FOREGROUND, false)) {
                List<Download> none = Collections.emptyList();
                // Built once from an empty list and never refreshed, unlike the library, which
                // updates it with the current downloads.
                startForeground(foregroundNotificationId, getForegroundNotification(new ArrayList<>(none)));
            }
            DownloadRequest request = new DownloadRequest(intent.getStringExtra(KEY_ID), intent.getStringExtra(KEY_TYPE),
                    Uri.parse(intent.getStringExtra(KEY_URI)), Collections.<StreamKey>emptyList(),
                    intent.getStringExtra(KEY_CACHE_KEY), null);
            downloadManager.addDownload(request);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
