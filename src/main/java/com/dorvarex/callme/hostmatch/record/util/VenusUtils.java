/*
 * Prepares model files from the app's assets. initVenus clears the ZalsaZaModelConfig flag, copies
 * every entry of the venus asset folder into a venus directory under the files directory through
 * copyAssetsToDir, and hands the resulting path array to that config.
 */
package com.dorvarex.callme.hostmatch.record.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

import tv.athena.util.AppInfo;
import com.zalsaza.common.ZalsaZaModelConfig;

public class VenusUtils {

    interface ISampleSize {
        int inSampleSize(BitmapFactory.Options options);
    }


    public static String buildFilesPath(Context context, String name) {
        return context.getFilesDir() + File.separator + name;
    }


    /**
     * Returns one destination path per asset entry in listing order. It returns null when an
     * argument is null, the listing is empty or missing, or any entry fails to copy. A destination
     * file that already exists is kept as it is and not copied again.
     */
    public static String[] copyAssetsToDir(Context context, String dirInAsset, String dstDir) throws
            IOException {
        if (context == null || dstDir == null || dirInAsset == null) {
            new InvalidParameterException("context == null || dstDir == null || dirInAsset == " +
                    "null").printStackTrace();
            return null;
        }

        String[] assetDirs = context.getAssets().list(dirInAsset);

        if (assetDirs == null || assetDirs.length <= 0) {
            return null;
        }
        String[] dstFiles = new String[assetDirs.length];
        new File(dstDir).mkdirs();
        for (int i = 0, assetDirsLength = assetDirs.length; i < assetDirsLength; i++) {
            String assetItem = assetDirs[i];
            String dstName = dstDir + File.separator + assetItem;
            if (TextUtils.isEmpty(dstName) || !new File(dstName).exists()) {
                try (InputStream is = context.getAssets().open(dirInAsset + File.separator +
                        assetItem); FileOutputStream os = new FileOutputStream(dstName)) {
                    copyStream(is, os);
                    dstFiles[i] = dstName;
                } catch (IOException e) {
                    // Deletes the partly written file so a later run copies it again rather than
                    // skipping it as already present.
                    new File(dstName).delete();
                    e.printStackTrace();
                }
            } else {
                dstFiles[i] = dstName;
            }
        }
        int size = 0;
        for (String p : dstFiles) {
            if (!TextUtils.isEmpty(p)) {
                size++;
            }
        }
        // With three entries where one copy throws, size is 2 rather than 3, so the whole result
        // becomes null.
        if (size != assetDirs.length) {
            dstFiles = null;
        }
        return dstFiles;
    }

    /**
     * Copies in 2048-byte chunks until read returns -1, leaving both streams open for the caller's
     * try-with-resources to close.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[2048];
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
    }

    public static boolean initVenus() {
        ZalsaZaModelConfig.getInstance().setFlag(false);

        Context context = AppInfo.appContext;
        boolean isInit = true;
        String modelPath = buildFilesPath(context, "venus");
        String[] modelPaths;

        try {
            modelPaths = copyAssetsToDir(context, "venus", modelPath);
        }
        catch (Exception e) {
            isInit = false;
            e.printStackTrace();
            return isInit;
        }
        // Also reached when copyAssetsToDir returned null, so the config may receive null while
        // isInit stays true; false is returned only when an exception is thrown.
        ZalsaZaModelConfig.getInstance().setModelPaths(modelPaths);
        return isInit;
    }
}
