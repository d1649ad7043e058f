// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ThreadPool {
    private static final ThreadPool DEFAULT = new ThreadPool();
    private final ScheduledExecutorService io = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "revenue-io");
        t.setDaemon(true);
        return t;
    });
    private MainThreadExecutor main;

    public static ThreadPool getDefault() {
        return DEFAULT;
    }

    public ScheduledExecutorService networkIO() {
        return io;
    }

    public synchronized MainThreadExecutor mainThreadIO() {
        if (main == null) main = new MainThreadExecutor();
        return main;
    }

    /** Runs tasks on the main thread, now or after a delay. */
    public static final class MainThreadExecutor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void execute(Runnable task) {
            handler.post(task);
        }

        public void postDelay(Runnable task, long delayMs) {
            handler.postDelayed(task, delayMs);
        }

        public void removeCallback(Runnable task) {
            handler.removeCallbacks(task);
        }
    }
}
