// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
package com.zalsaza.toolbox.gles.utils;

public final class GlConstants {
    public static final float[] FULL_RECT_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] FULL_RECT_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    public static final float[] IDENTITY_MATRIX = {1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

    private GlConstants() {
    }
}
