// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
// The chat server that receives uploads cannot be had: the file stays on the device, where the
// sent message points ("file://...").
package com.miraro.chatbot.net.upload;

import android.app.Activity;

import java.io.File;

public class UploadTask implements Runnable {
    private final File file;

    public UploadTask(Activity activity, File file, String imgFlag, String timeStamp) {
        this.file = file;
    }

    @Override
    public void run() {
        com.miraro.chatbot.utils.LogUtils.log("upload kept on device: " + file);
    }
}
