/*
 * Supplies BaseNumPicView with its two hooks: one picks the small-style ("_s") image for a single
 * decimal digit, and the other gives an overlap width of 3dp in pixels. The class keeps no state
 * of its own, so every call depends only on its arguments and the screen density. The three
 * constructors only forward to the superclass, which lets the view be built either in code or from
 * a layout.
 */
package com.selnovel.live.gift.streamlight.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.selnovel.live.gift.GiftResources;
import com.yy.simpleui.common.BaseNumPicView;

import tv.athena.util.common.SizeUtils;

/**
 * @Class 数字转换成图片的类
 */
public class WhiteNumPicView extends BaseNumPicView {

    public WhiteNumPicView(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one Android uses when it inflates the view from XML.
     */
    public WhiteNumPicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteNumPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateImageView(int digit, ImageView imageView) {
        // Only 0 through 9 are handled. Any other digit sets no image, so imageView keeps whatever
        // drawable it already had.
        switch (digit) {
            case 0:
                // Each digit maps to its own "_s" drawable, for example digit 0 to img_0_s; this
                // is the only mapping that separates this view from YellowNumPicView.
                imageView.setImageResource(GiftResources.drawable.img_0_s);
                break;
            case 1:
                imageView.setImageResource(GiftResources.drawable.img_1_s);
                break;
            case 2:
                imageView.setImageResource(GiftResources.drawable.img_2_s);
                break;
            case 3:
                imageView.setImageResource(GiftResources.drawable.img_3_s);
                break;
            case 4:
                imageView.setImageResource(GiftResources.drawable.img_4_s);
                break;
            case 5:
                imageView.setImageResource(GiftResources.drawable.img_5_s);
                break;
            case 6:
                imageView.setImageResource(GiftResources.drawable.img_6_s);
                break;
            case 7:
                imageView.setImageResource(GiftResources.drawable.img_7_s);
                break;
            case 8:
                imageView.setImageResource(GiftResources.drawable.img_8_s);
                break;
            case 9:
                imageView.setImageResource(GiftResources.drawable.img_9_s);
                break;
        }
    }

    /**
     * Converts 3dp to pixels at the current density; for example, a density of 2.0 gives about 6
     * pixels.
     */
    @Override
    protected int getOverLay() {
        return SizeUtils.dp2px(3f);
    }
}
