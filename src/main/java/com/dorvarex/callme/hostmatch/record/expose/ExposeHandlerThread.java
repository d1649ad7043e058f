/*
 * Runs queued Runnable tasks on its own background Looper thread, holding tasks given before the
 * looper exists and replaying them once it does. enqueue either adds to pending or posts through
 * getHandler; run prepares the looper, publishes it under the monitor with notifyAll so the wait
 * loop in getHandler can return, drains pending in onStart, then loops until stopSafely quits the
 * looper. onStop, run from a finally block, clears pending and removes the handler's queued
 * callbacks.
 */
package com.dorvarex.callme.hostmatch.record.expose;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class ExposeHandlerThread<T extends Runnable> extends Thread {

    List<T> pending = new LinkedList<>();
    Handler handler;
    Looper looper;

    public synchronized void enqueue(T task) {
        KLog.info("ExposeHandlerThread", "enqueue():" + task + ", isAlive():" + isAlive());
        if (task == null) {
            return;
        }
        // Before start, or in the window before run publishes the looper, tasks wait in pending
        // for onStart to move them onto the handler.
        if (!isAlive() || looper == null) {
            pending.add(task);
        } else {
            getHandler().post(task);
        }
    }

    public synchronized void stopSafely() {
        KLog.info("ExposeHandlerThread", "stopSafely()");
        if (looper == null) {
            return;
        }
        // quitSafely lets messages already due run before Looper.loop returns, after which run's
        // finally block calls onStop.
        looper.quitSafely();
    }

    int threadId = -1;
    @Override
    public void run() {
        threadId = android.os.Process.myTid();
        try {
            Looper.prepare();
            // Publishing the looper inside the monitor pairs with the wait loop in getHandler,
            // which sleeps until this notifyAll.
            synchronized (this) {
                looper = Looper.myLooper();
                notifyAll();
            }
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            onStart();
            Looper.loop();
        } finally {
            onStop();
        }
        threadId = -1;
    }

    @Nullable
    public Handler getHandler() {
        if (!isAlive()) {
            throw new IllegalArgumentException("thread is not start.");
        }
        synchronized (this) {
            while (isAlive() && looper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (handler == null) {
            handler = new Handler(looper);
        }
        return handler;
    }

    @CallSuper
    public void onStart() {
        KLog.info("ExposeHandlerThread", "onStart():" + pending);
        if (pending == null || pending.isEmpty()) {
            return;
        }
        // The looper is already set and the thread alive here, so each call to enqueue posts its
        // task to the handler rather than adding it back to pending, and the task is then removed.
        for (Iterator<T> iterator = pending.iterator(); iterator.hasNext();) {
            enqueue(iterator.next());
            iterator.remove();
        }
    }

    @CallSuper
    public void onStop() {
        KLog.info("ExposeHandlerThread", "onStop():" + pending);
        pending.clear();
        if (isAlive() && looper != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
    }
}
