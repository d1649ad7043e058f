// Stand-in for SVGAPlayer-Android 2.x (com.github.yyued, not served by any registry): decodes and draws nothing, but calls its callbacks.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
