/*
 * Tracks a service's lifecycle as an int state that start sets to 1 and stop sets to 2, both
 * returning true; @CallSuper makes overriding subclasses call these so state stays current.
 */
package com.dorvarex.callme.hostmatch.record.expose;

import android.content.Context;

import androidx.annotation.CallSuper;

import com.dorvarex.callme.hostmatch.IExportService;

/**
 * 基础的视频导出服务
 */
public abstract class ExposeServiceBase implements IExportService {
    // 0: 初始, 1: 已启动, 2: 已停止
    int state = 0;

    public int getState(){
        return state;
    }

    @CallSuper
    @Override
    public boolean start(Context context) {
        state = 1;
        return true;
    }

    @CallSuper
    @Override
    public boolean stop() {
        state = 2;
        return true;
    }
}
