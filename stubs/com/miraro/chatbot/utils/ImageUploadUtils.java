// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
package com.miraro.chatbot.utils;

import android.app.Activity;

import java.io.File;

public final class ImageUploadUtils {
    private ImageUploadUtils() {
    }

    /** Sends a picked image (flag "1"); the stand-in does not compress large ones. */
    public static void uploadImage(Activity activity, boolean large, String path) {
        MediaUploadUtils.uploadFileInBackground(activity, new File(path), "1",
                String.valueOf(System.currentTimeMillis()), "Upload-Image");
    }
}
