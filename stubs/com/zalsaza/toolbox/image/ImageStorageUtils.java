// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
package com.zalsaza.toolbox.image;

public final class ImageStorageUtils {
    private ImageStorageUtils() {
    }

    /** Saves a GL texture as a JPEG for debugging; without GL there are no pixels to save. */
    public static void save2DTextureToJPEG(int textureId, int width, int height, String name) {
    }
}
