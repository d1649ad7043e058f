/*
 * Builds path strings under the app's cache directory: rs_image for images, rs_video for videos,
 * and a file name prefix taken from the current time in milliseconds. The directories are not
 * created here; ResourceHelper.createCropOutputFile calls mkdirs.
 */
package com.dralavo.imgselector.compress;

import android.content.Context;

import java.io.File;

/** Where the selector writes compressed copies: folders in the app's cache. */
public final class CompressFileHelper {
    private CompressFileHelper() {
    }

    public static String getImageCompressDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + "rs_image";
    }

    public static String getVideoCompressDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + "rs_video";
    }

    public static String createFileNamePrefix() {
        return "rs_" + System.currentTimeMillis();
    }
}
