/*
 * Relays the preview-start event to a weakly held listener on the handler's thread. If the
 * listener has been collected by the time the post runs, only a warning is logged.
 */
package com.zalsaza.athena.wrapper;

import android.os.Handler;

import com.zalsaza.api.videorecord.IVideoPreviewListener;
import com.zalsaza.toolbox.log.Logger;

import java.lang.ref.WeakReference;

import tv.athena.live.vsprotocol.IATHCustomVideoListener;

/**
 * 通过Handler进行监听回调
 */
public class PreviewListenerWrap implements IVideoPreviewListener {

    private Handler handler;
    private WeakReference<IATHCustomVideoListener> listenerRef;

    public PreviewListenerWrap(Handler handler, IATHCustomVideoListener listener) {
        this.handler = handler;
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IATHCustomVideoListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onStartPreview();
                } else {
                    Logger.warn("ATHCustomVideoListenerWrap", "onStart " +
                            "IATHCustomVideoListener is null.");
                }
            }
        });
    }
}
