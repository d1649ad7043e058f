/*
 * A countdown that posts itself to a main-looper Handler, counting remainingCount from totalCount
 * down to 0 and reporting each value and the finish through Callback, all on the main thread.
 * start reports the first value at once and schedules the next tick. run compares the elapsed
 * wall-clock time with startTime and re-posts for the time still left when it is woken early. stop
 * and reset remove pending posts, and release also drops the callback.
 */
package com.dorvarex.live2.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

/**
 * 倒计时工具类,解决倒计时计数不准确问题
 */
public class CountDownTask implements Runnable {
    private long startTime;
    private long intervalMillis;
    private Callback callback;
    private int remainingCount;
    private int totalCount;
    private String label = "DEFAULT";
    private boolean running;
    private boolean finished;
    private Handler handler;

    /**
     * 构造器
     * @param totalCount 计数总量:秒
     * @param intervalMillis 间隔毫秒数：1000表示1秒
     */
    public CountDownTask(int totalCount, long intervalMillis) {
        this.intervalMillis = intervalMillis;
        this.totalCount= totalCount;
        this.remainingCount= totalCount;
        this.running = false;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public CountDownTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public boolean isRunning() {
        return running;
    }


    public CountDownTask setLabel(String label) {
        // A null or empty label is ignored and the previous one is kept.
        if (!TextUtils.isEmpty(label)) this.label = label;
        return this;
    }

    /**
     * 开启任务
     */
    public CountDownTask start() {
        // The message's callback is this Runnable, so removeCallbacks(this) cancels it.
        Message msg = Message.obtain(handler, this);
        startTime = System.currentTimeMillis();
        if (hasCallback()) {
            callback.countDownStart(label);
            callback.countDown(remainingCount, label);
            // The first decrement happens only when a callback is set. Trace with totalCount 3:
            // start reports 3, then ticks report 2, 1 and 0, and the 0 tick also finishes.
            remainingCount--;
        }
        handler.sendMessageDelayed(msg, intervalMillis);
        running = true;
        finished = false;
        return this;
    }

    /**
     * 停止计时器
     */
    public void stop() {
        handler.removeCallbacks(this);
        running = false;
    }

    /**
     * 释放资源
     */
    public void release() {
        handler.removeCallbacks(this);
        running = false;
        this.callback = null;
    }

    /**
     * Nothing is posted here, so start must be called again; totalCount itself is left unchanged.
     */
    public CountDownTask reset(int totalCount, long intervalMillis) {
        this.remainingCount= totalCount;
        this.intervalMillis = intervalMillis;
        handler.removeCallbacks(this);
        running = false;
        return this;
    }

    @Override
    public void run() {
        // Guards against a tick that was already delivered after stop or reset.
        if (!running) return;
        long now = System.currentTimeMillis();
        long elapsedTime = now - startTime;
        // Early delivery: the tick waits only for the time still left, rather than a full
        // interval.
        if (elapsedTime < intervalMillis) {
            Message msg = Message.obtain(handler, this);
            handler.sendMessageDelayed(msg, intervalMillis - elapsedTime);
            return;
        }
        if (remainingCount >= 0 && hasCallback()) {
            callback.countDown(remainingCount, label);
        }
        // At 0 the task stops and nothing more is posted; otherwise the next tick is scheduled a
        // full interval ahead.
        if (remainingCount <= 0) {
            stop();
        } else {
            Message msg = Message.obtain(handler, this);
            handler.sendMessageDelayed(msg, intervalMillis);
        }
        // The finish is only marked and reported when a callback exists.
        if (remainingCount <= 0 && hasCallback()) {
            finished = true;
            callback.countDownFinish(label);
        }
        remainingCount--;
        // Timing restarts from this tick's actual run time, so lateness is not carried into the
        // next interval.
        startTime = now;
    }

    private boolean hasCallback() {
        return callback != null;
    }

    public interface Callback {
        void countDownStart(String label);
        void countDown(int remainingTime, String label);
        void countDownFinish(String label);
    }

}
