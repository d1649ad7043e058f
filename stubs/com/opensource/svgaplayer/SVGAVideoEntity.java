// Stand-in for SVGAPlayer-Android 2.x (com.github.yyued, not served by any registry): decodes and draws nothing, but calls its callbacks.
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.proto.MovieEntity;

/** An animation with no frames: nothing is decoded here. */
public class SVGAVideoEntity {
    private final MovieEntity movieItem;
    private boolean antiAlias = true;

    public SVGAVideoEntity(MovieEntity movieItem) {
        this.movieItem = movieItem;
    }

    public MovieEntity getMovieItem() {
        return movieItem;
    }

    public int getFPS() {
        return 0;
    }

    public int getFrames() {
        return 0;
    }

    public boolean getAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }
}
