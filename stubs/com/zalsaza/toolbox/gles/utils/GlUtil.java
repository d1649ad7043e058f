// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
package com.zalsaza.toolbox.gles.utils;

public final class GlUtil {
    private GlUtil() {
    }

    /** Logs a pending GL error after op; there is no GL context here, so there is none. */
    public static void checkGlError(String op) {
    }
}
