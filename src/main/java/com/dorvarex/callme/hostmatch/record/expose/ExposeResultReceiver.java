/*
 * Turns results sent to this ResultReceiver into ICallback calls, delivered on the Handler given
 * to the constructor. RESULT_PROGRESS reads an int progress and calls onProgress, RESULT_STATUS
 * reads an int status and an extras bundle and calls onStatus, and any other code is only logged.
 * With no callback set, both known result kinds are dropped silently.
 */
package com.dorvarex.callme.hostmatch.record.expose;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.dorvarex.callme.hostmatch.ICallback;

import tv.athena.klog.api.KLog;

public class ExposeResultReceiver extends ResultReceiver {

    public static final int RESULT_PROGRESS = 1;
    public static final int RESULT_STATUS = 2;
    public static final String VALUE_PROGRESS = "value_progress";
    public static final String VALUE_STATUS = "value_status";
    public static final String VALUE_EXTRAS = "value_extras";

    public ExposeResultReceiver(Handler handler) {
        super(handler);
    }

    ICallback callback;

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case RESULT_PROGRESS: {
                // Bundle.getInt gives 0 when the key is absent, so a progress result without a
                // value reports 0.
                int progress = resultData.getInt(VALUE_PROGRESS);
                if(callback != null)callback.onProgress(progress);
            } break;
            case RESULT_STATUS: {
                int status = resultData.getInt(VALUE_STATUS);
                Bundle extras = resultData.getBundle(VALUE_EXTRAS);
                if(callback != null)callback.onStatus(status, extras);
            }break;
            default: {
                KLog.info( "", "result code " + resultCode + " not found.");
            } break;
        }
    }
}
