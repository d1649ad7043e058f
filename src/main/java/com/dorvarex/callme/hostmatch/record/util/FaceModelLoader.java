package com.dorvarex.callme.hostmatch.record.util;

import com.dorvarex.callme.framework.util.AssetUnzipper;

import java.io.File;

import tv.athena.util.AppInfo;

public class FaceModelLoader {

    /**
     * Computed when the class loads, so AppInfo.appContext must already be set at that point.
     */
    public final static String FACE_DETECT_DIR = AppInfo.appContext.getFilesDir().getPath() + "/faceDetect/";

    /**
     * A marker file written after a completed unpack counts as ready, so the zip is unpacked until
     * one unpack completes. Returns false only if unpacking or writing the marker throws.
     */
    public static boolean ensureFaceDetectModel() {

        try {
            File folder = new File(FACE_DETECT_DIR);
            File readyMarker = new File(folder, ".ready");
            if (!readyMarker.exists()) {
                AssetUnzipper.unzip(AppInfo.appContext, "faceDetect.zip", FACE_DETECT_DIR);
                readyMarker.createNewFile();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
