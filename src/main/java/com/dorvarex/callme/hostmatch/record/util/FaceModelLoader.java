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
     * An existing folder alone counts as ready, so the zip is unpacked only on first use. Returns
     * false only if unpacking throws.
     */
    public static boolean ensureFaceDetectModel() {

        try {
            File folder = new File(FACE_DETECT_DIR);
            if (!folder.exists()) {
                AssetUnzipper.unzip(AppInfo.appContext, "faceDetect.zip", FACE_DETECT_DIR);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
