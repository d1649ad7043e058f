// Stand-in for the maker's view-blur library (com.yy.blur; no registry serves it).
package com.yy.blur;

import android.view.View;

import com.yy.blur.drawable.BlurDrawable;
import com.yy.blur.drawable.ViewBlurDrawable;

public final class BlurHelper {
    private BlurHelper() {
    }

    /** Makes blurView's background a blurred picture of what root shows. */
    public static BlurDrawable attach(View blurView, View root) {
        ViewBlurDrawable drawable = new ViewBlurDrawable(blurView, root);
        blurView.setBackground(drawable);
        return drawable;
    }
}
