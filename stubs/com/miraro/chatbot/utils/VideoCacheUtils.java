// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
// Keeps, per source video url, the (compressed) file to send instead.
package com.miraro.chatbot.utils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VideoCacheUtils {
    private static final Map<String, String> cached = new ConcurrentHashMap<>();
    private static final Map<String, Double> progress = new ConcurrentHashMap<>();

    private VideoCacheUtils() {
    }

    public static String getCachedVideo(String url) {
        return cached.get(url);
    }

    public static void cacheVideo(String path, String imgFlag, String timeStamp) {
        cached.put("file://" + path, path);
    }

    public static void updateCompressProgress(File source, double value, String timeStamp) {
        progress.put(timeStamp, value);
    }

    /** A null output means the source file itself is sent. */
    public static void onCompressFinished(File source, File output, String timeStamp) {
        progress.remove(timeStamp);
        cached.put("file://" + source.getAbsolutePath(), (output != null ? output : source).getAbsolutePath());
    }
}
