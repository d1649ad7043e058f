// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): image content (a local path serves as URL on one device).
package com.hummer.im.model.chat.contents;

import android.graphics.BitmapFactory;
import com.hummer.im.model.chat.Content;
import java.io.File;

public class Image extends Content {
    private final String originUrl;
    private final int width;
    private final int height;

    public Image(String originUrl, int width, int height) {
        this.originUrl = originUrl;
        this.width = width;
        this.height = height;
    }

    public static Image createImage(String path) {
        if (path == null || !new File(path).isFile()) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new Image(path, Math.max(o.outWidth, 0), Math.max(o.outHeight, 0));
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
