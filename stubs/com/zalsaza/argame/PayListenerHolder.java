// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
// The AR game holder under its obfuscated name: one renderer for the AR game filter.
package com.zalsaza.argame;

import android.content.Context;

import com.yy.webgame.ar.ARGameRenderer;

public final class PayListenerHolder {
    private static final PayListenerHolder INSTANCE = new PayListenerHolder();
    private ARGameRenderer renderer;

    private PayListenerHolder() {
    }

    public static PayListenerHolder getInstance() {
        return INSTANCE;
    }

    public synchronized ARGameRenderer getRenderer() {
        if (renderer == null) renderer = new ARGameRenderer();
        return renderer;
    }

    public void init(Context context) {
    }

    public synchronized void release() {
        renderer = null;
    }
}
