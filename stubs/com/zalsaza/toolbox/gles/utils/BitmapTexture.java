// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
package com.zalsaza.toolbox.gles.utils;

import android.graphics.Bitmap;
import java.util.concurrent.atomic.AtomicInteger;

/** A texture uploaded from a bitmap: here only its id and size are kept. */
public class BitmapTexture {
    private static final AtomicInteger ids = new AtomicInteger(1);
    private int textureId = -1;
    private int width;
    private int height;

    public void loadBitmap(Bitmap bitmap, boolean keepSize) {
        if (textureId < 0) textureId = ids.getAndIncrement();
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    public int getTextureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void release() {
        textureId = -1;
    }
}
