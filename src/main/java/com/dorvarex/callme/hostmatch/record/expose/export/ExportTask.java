/*
 * Checks a LocalVideo and starts ExportService for it. The export arguments go into
 * ExportDataCache before startService, because the service reads them from there. Each early exit
 * reports status 19 through onStatus instead of throwing. Returning statuses 17, 19 and 20 become
 * onStart, onFinish and onBundle, and each stamps video.modify with the current time, unless the
 * task has been cancelled.
 */
package com.dorvarex.callme.hostmatch.record.expose.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvarex.callme.hostmatch.record.expose.LocalVideo;
import com.dorvarex.callme.hostmatch.record.expose.ExposeTask;

import tv.athena.util.FP;
import tv.athena.util.AppInfo;

public class ExportTask extends ExposeTask {

    public static final String TAG = "b";


    public ExportTask(LocalVideo video) {
        super(video);
    }

    @Override
    public void run() {
        tv.athena.klog.api.KLog.debug("ExportTask", "run():" + isCancelled());
        if (isCancelled()) {
            onStatus(19, new Bundle());
            // cancel
            return;
        }
        Context context = AppInfo.appContext;
        tv.athena.klog.api.KLog.debug("ExportTask", "run():" + context);
        if (context == null) {
            onStatus(19, new Bundle());
            return;
        }

        String videoFile = video.src;
        tv.athena.klog.api.KLog.debug("ExportTask", "run():" + videoFile);
        if (FP.empty(videoFile)) {
            onStatus(19, new Bundle());
            return;
        }
        float videoVolume = video.videoRate;
        float musicVolume = video.musicRate;
        boolean highQuality = video.highQuality;
        // Without video.dst, the source must contain a '.', since the extension is cut from its
        // last dot.
        String dstPath = video.dst;
        if (TextUtils.isEmpty(dstPath)) {
            if (videoFile.lastIndexOf(".") < 0) {
                onStatus(19, new Bundle());
                return;
            }
            dstPath = buildOutputPath(videoFile);
        }

        Intent targetIntent = new Intent(context, ExportService.class);
        Bundle args = new Bundle();
        // The service reads this under key_callback and sends its progress and status to it.
        args.putParcelable("key_callback", resultReceiver);
        args.putFloat("arg_video_volume", videoVolume);
        args.putFloat("arg_music_volume", musicVolume);
        args.putString("arg_src_path", videoFile);
        args.putString("arg_dst_path", dstPath);
        args.putBoolean("arg_high_quality", highQuality);

        // Export mode 1; the service treats a missing value as -1.
        args.putInt("arg_local_export", 1);
        tv.athena.klog.api.KLog.info("ExportTask", "run():" + isCancelled());
        // A second cancellation check just before the hand-off, so a cancel during the setup above
        // still ends in 19 without starting the service.
        if (isCancelled()) {
            onStatus(19, new Bundle());
            //cancel
            return;
        }
        // the bundle is handed over through a static cache instead of the intent extras
        ExportDataCache.setCachedBundle(args);
        // The cache must be filled before the service starts, since onHandleIntent returns without
        // reporting anything if it finds no bundle.
        context.startService(targetIntent);
        tv.athena.klog.api.KLog.info("ExportTask", "start ExportService!");
    }

    /**
     * The extension runs from the last dot, and _export is inserted before it: /a/clip.mp4 gives
     * .mp4 and then /a/clip_export.mp4.
     */
    private String buildOutputPath(String videoFile) {
        String extension = videoFile.substring(videoFile.lastIndexOf("."));
        return videoFile.replace(extension, "_export" + extension);
    }


    @Override
    public void onStatus(int status, Bundle extras) {
        super.onStatus(status, extras);
        // The base class sees every status first. After a cancel nothing more is done, and
        // statuses other than 17, 19 and 20 stop after the base call.
        if (isCancelled()) {
            // handle cancel
            return;
        }
        if (status == 17) {
            video.modify = System.currentTimeMillis();
            onStart();
        } else if (status == 19) {
            video.modify = System.currentTimeMillis();
            onFinish();
        } else if (status == 20) {
            video.modify = System.currentTimeMillis();
            onBundle(extras);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onProgress(int progress) {
        super.onProgress(progress);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBundle(Bundle extras) {
        super.onBundle(extras);
    }
}
