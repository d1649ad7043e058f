package com.zalsaza.athena.wrapper;

import java.util.concurrent.atomic.AtomicBoolean;

class CustomVideoCamera$5 implements Runnable {
    AtomicBoolean done;
    Runnable task;

    @Override
    public void run() {
        synchronized (done) {
            task.run();
            // Waiters wake only once the lock is released, and by then done is already true.
            done.notifyAll();
            done.set(true);
        }
    }
}
