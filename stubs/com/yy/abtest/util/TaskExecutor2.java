// Stand-in for the maker's AB-test SDK (com.yy.abtest; only part of it is in the tree, not served by any registry).
package com.yy.abtest.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread for the SDK's store reads and writes, run in order. */
public final class TaskExecutor2 {
    private static final TaskExecutor2 INSTANCE = new TaskExecutor2();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskExecutor2() {
    }

    public static TaskExecutor2 getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
