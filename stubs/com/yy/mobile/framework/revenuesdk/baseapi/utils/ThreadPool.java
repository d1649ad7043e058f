// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ThreadPool {
    private static final ThreadPool DEFAULT = new ThreadPool();
    private final ScheduledExecutorService io = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "revenue-io");
        t.setDaemon(true);
        return t;
    });

    public static ThreadPool getDefault() {
        return DEFAULT;
    }

    public ScheduledExecutorService networkIO() {
        return io;
    }
}
