// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
package com.miraro.chatbot.utils;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String msg) {
        Log.i("ChatSdk", String.valueOf(msg));
    }

    public static void logError(Exception e) {
        Log.e("ChatSdk", "error", e);
    }
}
