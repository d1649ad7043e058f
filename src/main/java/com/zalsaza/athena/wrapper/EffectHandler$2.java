package com.zalsaza.athena.wrapper;

import com.zalsaza.gpuimagefilter.utils.FilterConstants;

import java.util.HashMap;
import java.util.Map;

class EffectHandler$2 implements Runnable {
    EffectHandler effectHandler;

    @Override
    public void run() {

        // The lock is held for the whole update so effectId and config are read and written
        // together.
        synchronized (effectHandler.lock) {

            // Nothing happens until a filter session is attached.
            if(effectHandler.filter == null) {
                return;
            }

            // The filter is added once; later runs reuse effectId.
            if(effectHandler.effectId == FilterConstants.INVALID_FILTER_ID) {
                effectHandler.effectId = effectHandler.filter.addFilter(30, "-1");
            }

            Map<Integer, Object> params = new HashMap<>();
            params.put(1, effectHandler.config);
            // The wrap keeps only weak references, so listeners must stay referenced elsewhere.
            params.put(32, new PlayARGiftEffectListenerWrap(effectHandler.handler, effectHandler.listener, effectHandler.fallbackListener));

            effectHandler.filter.updateFilterParams(effectHandler.effectId, params);
        }
    }
}
