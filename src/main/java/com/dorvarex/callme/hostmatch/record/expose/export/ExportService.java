/*
 * Runs one video export per intent on the IntentService worker thread. It takes its arguments from
 * ExportDataCache, not from the intent, and clears that cache so each bundle is used once. After
 * checking the paths it sends status 17, sets up the exporter and blocks on a CountDownLatch until
 * a listener callback reports end or error. If the export succeeds and a cover path with a
 * positive size was given, a second phase snapshots the output at time 0 and waits the same way.
 * Progress and status go back through the ResultReceiver in the bundle: the export fills 0 to 90
 * and the cover fills 90 to 100.
 */
package com.dorvarex.callme.hostmatch.record.expose.export;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvarex.callme.hostmatch.record.expose.EncodeConfig;
import com.zalsaza.api.common.e;
import com.zalsaza.api.common.f;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.m;
import com.zalsaza.common.c;
import com.zalsaza.mediaprocess.i;
import com.yy.mediaframework.utils.FileUtil;

import java.util.concurrent.CountDownLatch;

import tv.athena.util.FP;
import tv.athena.util.StringUtil;

public class ExportService extends IntentService {

    private static final String TAG = "ExportService";
    /**
     * Set from key_callback in each onHandleIntent; sendProgress and sendStatus dereference it, so
     * neither may run before it is assigned.
     */
    @NonNull
    private ResultReceiver receiver;

    private float videoVolume;
    private float musicVolume;
    private String srcPath;
    private String coverPath;
    private int coverWidth;
    private int coverHeight;
    private String dstPath;
    private boolean highQuality;
    private int localExport;

    /**
     * Shared by both phases. Each phase resets it and creates a new latch of count 1, and the
     * listener sets it before counting down, so after await it holds that phase's outcome.
     */
    boolean exportSuccess = false;
    CountDownLatch exportLatch;
    /**
     * Kept in a field so onDestroy can run d() and c() on it if the service is destroyed while it
     * is still set.
     */
    m exporter;


    public ExportService() {
        super("ExportService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        // A null bundle means nothing was cached or it was already consumed; the intent is then
        // dropped without any status, since no receiver is known yet.
        Bundle args = ExportDataCache.getCachedBundle();
        if (args == null) {
            tv.athena.klog.api.KLog.error(TAG, "get Export Bundle Failed!! Intent:%s ", intent);
            return;
        } else {
            ExportDataCache.setCachedBundle(null);
        }


        receiver = args.getParcelable("key_callback");
        videoVolume = args.getFloat("arg_video_volume", 1.0f);
        musicVolume = args.getFloat("arg_music_volume", 1.0f);
        srcPath = args.getString("arg_src_path");
        coverPath = args.getString("arg_cover_path");
        coverWidth = args.getInt("arg_cover_width", 0);
        coverHeight = args.getInt("arg_cover_height", 0);
        dstPath = args.getString("arg_dst_path");
        highQuality = args.getBoolean("arg_high_quality", false);

        // Both paths are required; a missing one is reported as status 19, the failure code used
        // throughout.
        if (FP.empty(srcPath) || FP.empty(dstPath)) {
            sendStatus(19);
            tv.athena.klog.api.KLog.error(TAG, "src and dst path is empty!");
            return;
        }

        // The source file's existence is checked only when f.c() returns 0; otherwise a missing
        // file is left for the exporter to report.
        if (f.c() == 0 && !FileUtil.isFileExist(srcPath)) {
            sendStatus(19);
            tv.athena.klog.api.KLog.error(TAG, "src file not Exist!");
            return;
        }

        f.b();

        // A missing value gives -1, which falls to the last branch below; ExportTask sends 1.
        localExport = args.getInt("arg_local_export", -1);
        // 17: export started
        sendStatus(17);

        EncodeConfig config = new EncodeConfig();
        com.zalsaza.a_2.a().b(StringUtil.getVersionName(getApplicationContext()));
        c.a().e().p = 1000000;
        c.a().e().t = 20;
        if (localExport == 1) {
            tv.athena.klog.api.KLog.debug(TAG, "local ");
            exporter = new m(getApplicationContext(), srcPath, dstPath, null, false, true);
        } else if (localExport == 3) {
            tv.athena.klog.api.KLog.debug(TAG, "local from local import");
            exporter = new m(getApplicationContext(), srcPath, dstPath, null, false, true);
        } else {
            tv.athena.klog.api.KLog.debug(TAG, "other");
            exporter = new m(getApplicationContext(), srcPath, dstPath, null);
        }
        exporter.a(new e().a(true));

        int videoQuality = config.crfCommon;
        int videoBitrate = config.softEncBitRateCommon;
        exporter.a(videoQuality);
        // The bitrate is passed divided by 1000, so a config value of 4000 is passed as 4.0.
        exporter.b(videoBitrate / 1000.0f);
        tv.athena.klog.api.KLog.info(TAG, "videoQuality:%d, videoBitrate:%.2f", videoQuality, videoBitrate / 1000.0f);
        exporter.a(new IMediaListener() {
            @Override
            public void onProgress(float progress) {
                tv.athena.klog.api.KLog.debug(TAG, "onProgress():" + progress);
                if (progress == 0.0f) {
                    sendStatus(18);
                }
                // export takes the first 90% of the overall progress
                sendProgress((int) (progress * 90));
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                tv.athena.klog.api.KLog.debug(TAG, "onError():" + errorType + ", " + errorMsg);
                sendStatus(19);
                exportSuccess = false;
                exportLatch.countDown();
            }

            @Override
            public void onEnd() {
                tv.athena.klog.api.KLog.debug(TAG, "onEnd():" + dstPath);
                exportSuccess = true;
                exportLatch.countDown();
            }

            @Override
            public void onExtraInfo(int type, String s) {
            }
        });


        // The flag and latch must be ready before a() or b() starts the export, because the
        // listener uses both as soon as it fires.
        exportSuccess = false;
        exportLatch = new CountDownLatch(1);
        if (highQuality) {
            exporter.b();
        } else {
            exporter.a();
        }

        try {
            // Blocks this worker thread until onEnd or onError counts down; an interrupt is logged
            // and falls through with the latch still at 1.
            exportLatch.await();
        } catch (InterruptedException e) {
            tv.athena.klog.api.KLog.error(TAG, e.getMessage());
        }
        exporter.d();
        exporter.c();
        exporter = null;

        if (!exportSuccess) {
            // After onError the latch is already 0 and 19 was sent in the callback, so 19 is sent
            // here only when the wait was interrupted with the count still 1.
            if (exportLatch.getCount() != 0) {
                sendStatus(19);
            }
            return;
        }

        //生成封面
        if (FP.empty(coverPath) || coverWidth <= 0 || coverHeight <= 0) {
            sendProgress(100);
            sendStatus(20);
            return;
        }

        i snapshotter = new i();
        snapshotter.setPath(dstPath, coverPath);
        snapshotter.setSnapshotTime(0.0);
        snapshotter.setSnapshotImageSize(0, 0);
        snapshotter.setMediaListener(new IMediaListener() {
            @Override
            public void onProgress(float progress) {
                tv.athena.klog.api.KLog.debug(TAG, "snapshot onProgress():" + progress);
                // Snapshot progress maps into the last tenth: 0.5 gives 5 + 90 = 95.
                sendProgress((int) (progress * 10) + 90);
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                tv.athena.klog.api.KLog.debug(TAG, "snapshot onError():" + errorType + ", " + errorMsg);
                sendStatus(19);
                exportSuccess = false;
                exportLatch.countDown();
            }

            @Override
            public void onEnd() {
                tv.athena.klog.api.KLog.debug(TAG, "snapshot onEnd():" + dstPath);
                exportSuccess = true;
                exportLatch.countDown();
            }

            @Override
            public void onExtraInfo(int i, String s) {

            }
        });
        // A fresh flag and latch, so the export phase's success and its spent latch cannot decide
        // the snapshot's outcome.
        exportSuccess = false;
        exportLatch = new CountDownLatch(1);
        snapshotter.snapshot();
        try {
            exportLatch.await();
        } catch (InterruptedException e) {
            tv.athena.klog.api.KLog.error(TAG, e.getMessage());
        }
        if (!exportSuccess) {
            if (exportLatch.getCount() != 0) {
                sendStatus(19);
            }
            return;
        }
        sendStatus(20);
    }

    @Override
    public void onDestroy() {
        if (exporter != null) {
            exporter.d();
            exporter.c();
            exporter = null;
        }
        super.onDestroy();
    }

    /**
     * Progress goes out with result code 1 under value_progress, in the 0 to 100 range set by the
     * callers above.
     */
    public void sendProgress(int progress) {
        tv.athena.klog.api.KLog.info(TAG, "progress () " + progress);
        Bundle data = new Bundle();
        data.putInt("value_progress", progress);
        receiver.send(1, data);
    }

    public void sendStatus(int status) {
        Bundle data = new Bundle();
        sendStatus(status, data);
    }

    /**
     * Status uses result code 2, with the code under value_status and the extras bundle nested
     * under value_extras.
     */
    public void sendStatus(int status, @NonNull Bundle data) {
        Bundle bundle = new Bundle();
        bundle.putInt("value_status", status);
        bundle.putBundle("value_extras", data);
        receiver.send(2, bundle);
    }


}
