/*
 * Adapts the image selector's ImageLoader to GlideUtils, adding a placeholder when one is passed.
 */
package com.dorvarex.callme.personal.utils;

import android.content.Context;
import android.widget.ImageView;

import com.dorvarex.callme.framework.glide.GlideUtils;
import com.dralavo.imgselector.ImageLoader;

public class ImageSelectorLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView, int... loadingImage) {
        // A null or empty varargs array loads with no placeholder; when several ids are passed,
        // only the first is used.
        if (loadingImage == null || loadingImage.length <= 0) {
            GlideUtils.load(imageView, path);
        } else {
            GlideUtils.loadWithPlaceholder(imageView, path, loadingImage[0]);
        }
    }
}
