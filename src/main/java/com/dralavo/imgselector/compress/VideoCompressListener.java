/*
 * Logs video compression progress to logcat as a whole percent, truncated, so 0.456 is logged as
 * 45%.
 */
package com.dralavo.imgselector.compress;

import android.util.Log;

import com.guoxiaoxing.phoenix.compress.video.VideoCompressor;

public class VideoCompressListener implements VideoCompressor.ProgressListener {
    @Override
    public void onProgress(float percent) {
        Log.d("ResourceSelector", "compress video " + (int) (percent * 100) + "%");
    }
}
