/*
 * Applies a playable effect to a filter session. The update task runs under the shared lock and
 * does nothing while there is no session. On its first run it adds a filter of type 30 and stores
 * the returned id. Each run then sends the current config and a freshly built listener wrapper as
 * parameters keyed 1 and 32.
 */
package com.zalsaza.athena.wrapper;

import android.os.Handler;

import com.zalsaza.gpuimagefilter.filter.FilterSession;
import com.zalsaza.gpuimagefilter.utils.FilterConstants;

import java.util.HashMap;
import java.util.Map;

import tv.athena.live.vsprotocol.IATHCustomVideoEffectHandler;
import tv.athena.live.vsprotocol.IATHPlayARGiftEffectListener;

/**
 * 美颜，特效的操作，映射到了FilterSession.
 */
public class EffectHandler implements IATHCustomVideoEffectHandler {
    /**
     * 特效的id
     */
    int effectId = FilterConstants.INVALID_FILTER_ID;
    /**
     * 特效的路径
     */
    String config = "-1";
    /**
     * 回调
     */
    IATHPlayARGiftEffectListener listener = new EmptyEffectListener();

    /**
     * 备用回调
     */
    IATHPlayARGiftEffectListener fallbackListener = null;

    Handler handler;
    /**
     * 数据真正要提供给的地方.
     */
    FilterSession filter;

    /**
     * 锁
     */
    Object lock = new Object();

    /**
     * Used as the default listener so the wrapper built in the update task never receives a null
     * primary listener unless one is assigned.
     */
    static class EmptyEffectListener implements IATHPlayARGiftEffectListener {}

    static class EffectUpdateTask implements Runnable {
        EffectHandler effectHandler;

        @Override
        public void run() {

            synchronized (effectHandler.lock) {

                if(effectHandler.filter == null) {
                    return;
                }

                if(effectHandler.effectId == FilterConstants.INVALID_FILTER_ID) {
                    // The filter is added lazily, only while the id is still the invalid marker,
                    // so repeated updates reuse one filter.
                    effectHandler.effectId = effectHandler.filter.addFilter(30, "-1");
                }

                Map<Integer, Object> params = new HashMap<>();
                params.put(1, effectHandler.config);
                // A new wrapper is built on each update, so later changes to either listener field
                // take effect on the next run.
                params.put(32, new PlayARGiftEffectListenerWrap(effectHandler.handler, effectHandler.listener, effectHandler.fallbackListener));

                effectHandler.filter.updateFilterParams(effectHandler.effectId, params);
            }
        }
    }
}
