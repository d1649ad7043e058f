// Stand-in for SVGAPlayer-Android 2.x (com.github.yyued, not served by any registry): decodes and draws nothing, but calls its callbacks.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/** Decodes nothing: each request completes on the main thread with an empty animation. */
public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    private void complete(final ParseCompletion callback) {
        if (callback == null) return;
        handler.post(() -> callback.onComplete(new SVGAVideoEntity(null)));
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        complete(callback);
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        complete(callback);
    }

    /** @deprecated as in 2.x: use decodeFromAssets */
    @Deprecated
    public void parse(String assetsName, ParseCompletion callback) {
        decodeFromAssets(assetsName, callback);
    }

    /** @deprecated as in 2.x: use decodeFromURL */
    @Deprecated
    public void parse(URL url, ParseCompletion callback) {
        decodeFromURL(url, callback);
    }
}
