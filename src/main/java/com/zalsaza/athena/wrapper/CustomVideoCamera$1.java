package com.zalsaza.athena.wrapper;

import android.widget.Toast;

import com.zalsaza.api.videorecord.MediaRecordErrorListener;

class CustomVideoCamera$1 implements MediaRecordErrorListener {
    CustomVideoCamera camera;

    @Override
    public void onVideoRecordError(int i, String s) {

        // Only error code 3 is shown to the user; other codes are ignored.
        if(i == 3) {
            Toast.makeText(camera.activity, s, Toast.LENGTH_LONG).show();
        }
    }
}
