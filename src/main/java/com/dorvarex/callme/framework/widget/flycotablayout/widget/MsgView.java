/*
 * Styles itself entirely in the constructor, replacing any background and text colour the layout
 * attributes set.
 */
package com.dorvarex.callme.framework.widget.flycotablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Unread badge of a tab: white text on a red rounded background.
 */
public class MsgView extends TextView {
    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A radius this large rounds a small badge's ends fully, into a pill, or a circle for one
        // digit.
        background.setCornerRadius(100f);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
