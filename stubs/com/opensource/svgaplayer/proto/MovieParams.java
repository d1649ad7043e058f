// Stand-in for SVGAPlayer-Android 2.x (com.github.yyued, not served by any registry): decodes and draws nothing, but calls its callbacks.
package com.opensource.svgaplayer.proto;

public final class MovieParams {
    public final Float viewBoxWidth;
    public final Float viewBoxHeight;
    public final Integer fps;
    public final Integer frames;

    public MovieParams(Float viewBoxWidth, Float viewBoxHeight, Integer fps, Integer frames) {
        this.viewBoxWidth = viewBoxWidth;
        this.viewBoxHeight = viewBoxHeight;
        this.fps = fps;
        this.frames = frames;
    }
}
