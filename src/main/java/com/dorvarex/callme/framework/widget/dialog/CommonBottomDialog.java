/*
 * A bottom sheet dialog that is 300 dp wide, anchored to the bottom and given a custom window
 * animation style. It keeps the ViewGroup passed to setContentView so that onStart, after the
 * superclass has sized the sheet, can clear the background of that view's parent.
 */
package com.dorvarex.callme.framework.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorvarex.callme.framework.ResourceIds;

import tv.athena.util.common.SizeUtils;

public class CommonBottomDialog extends FixHeightBottomSheetDialog {
    private ViewGroup contentView;

    @Override
    protected void onStart() {
        super.onStart();

        Window window = getWindow();
        window.setLayout(SizeUtils.dp2px(300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(ResourceIds.style.DialogAnimation);

        // If no ViewGroup content view was set, or it has no parent yet, the exception is caught
        // and printed, and the default sheet background stays.
        try {
            ((ViewGroup) contentView.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected CommonBottomDialog(Context context) {
        super(context, 0);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (view instanceof ViewGroup) {
            contentView = (ViewGroup) view;
        }
    }

    /**
     * A mutable box that HolderClickListener reads at click time, so the listener can be swapped
     * after the click handler is attached.
     */
    public static class ButtonListenerHolder{
        ButtonItem.OnClickListener listener;
    }
}
