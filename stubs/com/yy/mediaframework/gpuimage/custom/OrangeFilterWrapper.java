// Stand-in for the maker's media framework GPU helpers (com.yy.mediaframework; not served by any registry).
package com.yy.mediaframework.gpuimage.custom;

import com.yy.mediaframework.gpuimage.util.GLTexture;

/** Ping-pong between two frame textures: one pass reads a and writes b, then the two swap. */
public final class OrangeFilterWrapper {
    private OrangeFilterWrapper() {
    }

    /** The two textures must be distinct for a pass to read one and write the other. */
    public static void checkTextureId(GLTexture a, GLTexture b) {
        if (a.getTextureId() == b.getTextureId()) {
            throw new IllegalStateException("frame textures share id " + a.getTextureId());
        }
    }

    public static void swap(GLTexture a, GLTexture b) {
        a.swapWith(b);
    }
}
