/*
 * Builds the whole dialog in code once, in the constructor: a white vertical root holds the button
 * bar and, below it, the empty wheel layout that subclasses fill through the protected fields.
 * Each show() reuses the same dialog and views, and after showing places the window at the bottom,
 * full width, over a transparent background. Cancel only closes. Confirm calls onConfirm before
 * closing, so a subclass reads its wheels while they still hold the choice. The getters hand out
 * the bar's text views, whose title starts empty.
 */
package com.dorvarex.callme.framework.widget.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog at the bottom of the screen: a bar with cancel, title and confirm over the wheels
 * that a subclass puts in. Confirm hands the choice to the subclass and closes the dialog.
 */
public abstract class BottomPicker {
    protected final Activity activity;
    private final Dialog dialog;
    private final TextView cancelTextView;
    private final TextView titleTextView;
    private final TextView confirmTextView;
    protected final LinearLayout wheelLayout;

    protected BottomPicker(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels: at density 2.0 that is 32 px on the sides and 16 px above and below the
        // bar.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding / 2, padding, padding / 2);
        // Cancel and confirm take weight 0 and wrap their text; the title takes weight 1 and so
        // all the width between them.
        cancelTextView = barText(bar, android.R.string.cancel, 0);
        titleTextView = barText(bar, 0, 1);
        titleTextView.setGravity(Gravity.CENTER);
        confirmTextView = barText(bar, android.R.string.ok, 0);
        root.addView(bar);
        wheelLayout = new LinearLayout(activity);
        wheelLayout.setGravity(Gravity.CENTER);
        root.addView(wheelLayout);
        cancelTextView.setOnClickListener(v -> dialog.dismiss());
        confirmTextView.setOnClickListener(v -> {
            onConfirm();
            dialog.dismiss();
        });
        // Must come before setContentView: Android throws if a window feature is requested after
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    private TextView barText(LinearLayout bar, int textRes, float weight) {
        TextView view = new TextView(activity);
        // A resource id of 0 means no text, as for the title.
        if (textRes != 0) view.setText(textRes);
        view.setTextColor(Color.DKGRAY);
        // A weighted view gets width 0 so LinearLayout gives it the leftover width by weight
        // rather than its text width.
        bar.addView(view, new LinearLayout.LayoutParams(
                weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    protected abstract void onConfirm();

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public TextView getCancelTextView() {
        return cancelTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getConfirmTextView() {
        return confirmTextView;
    }

}
