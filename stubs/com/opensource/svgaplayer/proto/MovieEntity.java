// Stand-in for SVGAPlayer-Android 2.x (com.github.yyued, not served by any registry): decodes and draws nothing, but calls its callbacks.
package com.opensource.svgaplayer.proto;

public final class MovieEntity {
    public final String version;
    public final MovieParams params;

    public MovieEntity(String version, MovieParams params) {
        this.version = version;
        this.params = params;
    }
}
