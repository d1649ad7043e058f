package com.dralavo.imgselector;

import android.content.Context;
import android.widget.ImageView;

/** Draws a thumbnail for the selector; the selector builds it by class name, so it needs a public empty constructor. */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView, int... loadingImage);
}
