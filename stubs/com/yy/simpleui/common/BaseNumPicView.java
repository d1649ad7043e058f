// Stand-in for the maker's simpleui library (not served by any registry).
package com.yy.simpleui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Shows a number as a row of digit pictures; subclasses pick the picture of each digit. */
public abstract class BaseNumPicView extends LinearLayout {
    public BaseNumPicView(Context context) {
        this(context, null);
    }

    public BaseNumPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNumPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setNum(long num) {
        removeAllViews();
        for (char c : String.valueOf(Math.abs(num)).toCharArray()) {
            ImageView iv = new ImageView(getContext());
            updateImageView(c - '0', iv);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (getChildCount() > 0) lp.setMarginStart(-getOverLay());
            addView(iv, lp);
        }
    }

    /** How many pixels each digit overlaps the one before it. */
    protected int getOverLay() {
        return 0;
    }

    protected abstract void updateImageView(int digit, ImageView imageView);
}
