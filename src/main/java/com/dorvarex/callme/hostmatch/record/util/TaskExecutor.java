/*
 * Holds process-wide threading helpers: a Handler on the main looper, a cached thread pool, and a
 * Handler on a HandlerThread named workThread, which starts when the class loads. post queues a
 * Runnable on the main thread and returns Handler.post's result.
 */
package com.dorvarex.callme.hostmatch.record.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public interface Callback3<T1, T2, T3> {
        void onCallback(T1 arg1, T2 arg2, T3 arg3);
    }

    public interface Callback2<T1, T2> {
        void onCallback(T1 arg1, T2 arg2);
    }

    public interface Callback<T> {
        void onCallback(T result);
    }

    private static Looper workLooper;
    private static Handler workHandler;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static ExecutorService threadPool = Executors.newCachedThreadPool();

    static {
        HandlerThread handlerThread = new HandlerThread("workThread");
        handlerThread.start();
        workLooper = handlerThread.getLooper();
        workHandler = new Handler(workLooper);
    }

    public static boolean post(Runnable r) {
        return mainHandler.post(r);
    }

    public static class Marker {
    }

    /**
     * Packs a three-argument callback and its arguments into a Runnable so the call can be queued;
     * run passes the stored arguments through unchanged.
     */
    static final class Callback3Task implements Runnable {
        TaskExecutor.Callback3 callback;
        Object arg1;
        Object arg2;
        Object arg3;

        @Override
        public void run() {
            this.callback.onCallback(this.arg1, this.arg2, this.arg3);
        }
    }
}
