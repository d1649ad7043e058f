/*
 * Acts as a Runnable unit of work tied to one LocalVideo: its ExposeResultReceiver sends progress
 * and status into this task, which passes them on to the outer callback unless cancelled. handler
 * is bound to the Looper of the thread that constructs the task, so that thread must have a Looper
 * and receives the results; onStart, onBundle and onFinish are empty hooks for subclasses.
 */
package com.dorvarex.callme.hostmatch.record.expose;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;

import com.dorvarex.callme.hostmatch.ICallback;

import tv.athena.klog.api.KLog;

public abstract class ExposeTask implements ICallback, Runnable {

    public final Handler handler = new Handler(Looper.myLooper());
    public final ExposeResultReceiver resultReceiver = new ExposeResultReceiver(handler);
    public ICallback callback;

    /**
     * Plain field with no setter here; once it is true, both onProgress and onStatus return before
     * reaching the outer callback.
     */
    public boolean cancelled = false;

    public final LocalVideo video;

    public ExposeTask(final LocalVideo video) {
        this.video = video;
        // Routes the receiver's results into this task's own onProgress and onStatus, where the
        // cancel check happens.
        this.resultReceiver.setCallback(this);
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    @CallSuper
    public void onStart() {

    }

    @CallSuper
    public void onBundle(Bundle bundle) {

    }

    @Override
    @CallSuper
    public void onProgress(int progress) {
        KLog.debug("ExposeTask","onProgress "+progress+ "isCancel() " + isCancelled());
        if(isCancelled()){
            return;
        }
        KLog.debug("ExposeTask","onProgress callback == null "+ (callback==null));
        if(callback != null){
            callback.onProgress(progress);
        }
    }

    @Override
    @CallSuper
    public void onStatus(int status, Bundle extras) {
        if(isCancelled()){
            return;
        }
        if(callback != null){
            callback.onStatus(status,extras);
        }
    }

    @CallSuper
    public void onFinish() {

    }

    public boolean isCancelled() {
        return cancelled;
    }
}
