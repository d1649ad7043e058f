/*
 * Forwards effect-animation stop events to up to two listeners on the handler's thread. Both
 * listeners are held weakly, so this wrapper does not keep them alive; any that has been collected
 * is skipped.
 */
package com.zalsaza.athena.wrapper;

import android.os.Handler;

import com.zalsaza.gpuimagefilter.filter.OnOFEffectAnimationStopListener;
import com.zalsaza.toolbox.log.Logger;

import java.lang.ref.WeakReference;

import tv.athena.live.vsprotocol.IATHPlayARGiftEffectListener;

/**
 * 通过Handler进行监听回调
 */
public class PlayARGiftEffectListenerWrap implements OnOFEffectAnimationStopListener {

    private Handler handler;
    private WeakReference<IATHPlayARGiftEffectListener> listenerRef;
    private WeakReference<IATHPlayARGiftEffectListener> fallbackListenerRef;

    public PlayARGiftEffectListenerWrap(Handler handler, IATHPlayARGiftEffectListener listener, IATHPlayARGiftEffectListener fallbackListener) {
        this.handler = handler;
        listenerRef = new WeakReference<>(listener);
        fallbackListenerRef = new WeakReference<>(fallbackListener);
    }

    @Override
    public void onOFEffectAnimationStop(final String effectId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The fallback listener is notified before the main one. A missing fallback is
                // silent, while a missing main listener is logged as a warning.
                IATHPlayARGiftEffectListener fallbackListener = fallbackListenerRef.get();
                if (fallbackListener != null) {
                    fallbackListener.onComplete(effectId);
                }
                IATHPlayARGiftEffectListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onComplete(effectId);
                } else {
                    Logger.warn("ATHPlayARGiftEffectListenerWrap", "onOFEffectAnimationStop " +
                            "called, but IATHPlayARGiftEffectListener is null.");
                }
            }
        });
    }
}
