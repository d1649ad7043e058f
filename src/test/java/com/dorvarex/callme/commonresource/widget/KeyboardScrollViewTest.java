/*
 * Builds a KeyboardScrollView holding three 1000-pixel blocks, each with one field, inside a
 * 400-pixel-high activity, and focuses the middle field. It then shrinks the view to 300 pixels,
 * as an opening keyboard would, and checks that the view scrolled to the middle block's top.
 */
package com.dorvarex.callme.commonresource.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** When the keyboard opens, the block holding the focused field is scrolled to. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardScrollViewTest {
    @Test
    public void keyboardOpeningScrollsToTheFocusedFieldsBlock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyboardScrollView scroll = new KeyboardScrollView(activity, Robolectric.buildAttributeSet().build());
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        EditText[] fields = new EditText[3];
        for (int i = 0; i < fields.length; i++) {
            FrameLayout block = new FrameLayout(activity);
            fields[i] = new EditText(activity);
            block.addView(fields[i]);
            // Block i starts at y = 1000 × i, so the second block's top is at 1000, the scroll
            // value asserted at the end.
            content.addView(block, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        }
        scroll.addView(content);
        activity.setContentView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        // Lets the first layout pass finish before any field is focused.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        fields[1].requestFocus();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The keyboard takes part of the window, so the scroll view is laid out shorter.
        scroll.getLayoutParams().height = 300;
        scroll.requestLayout();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Steps any running scroll by hand, since no frame drawing drives it here.
        scroll.computeScroll();

        assertEquals(1000, scroll.getScrollY());
    }
}
