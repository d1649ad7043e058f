package com.dorvarex.callme.hostmatch.record.util;

/**
 * Carries a Callback3 and its three arguments so the call can be queued as a Runnable; assign
 * every field before run.
 */
final class TaskExecutor$1 implements Runnable {
    TaskExecutor.Callback3 callback;
    Object arg1;
    Object arg2;
    Object arg3;

    @Override
    public void run() {
        this.callback.onCallback(this.arg1, this.arg2, this.arg3);
    }
}
