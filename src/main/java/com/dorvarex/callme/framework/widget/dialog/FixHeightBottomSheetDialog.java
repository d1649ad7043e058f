/*
 * A bottom sheet dialog that, each time it starts, sets the sheet's collapsed peek height to the
 * content's natural height and pins the sheet to the top center of its coordinator. Both
 * setContentView overloads that take a View remember it. onStart then uses that view's parent, the
 * sheet container that carries the BottomSheetBehavior, to apply the height.
 */
package com.dorvarex.callme.framework.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class FixHeightBottomSheetDialog extends BottomSheetDialog {

    private View contentView;

    public FixHeightBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        adjustSheetHeight();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contentView = view;
    }

    private void adjustSheetHeight() {

        // A layout set by resource id goes through an overload that is not overridden here, so
        // contentView stays null and no adjustment is made.
        if (contentView == null) {
            return;
        }

        // super.setContentView places the view inside the sheet container, and
        // BottomSheetBehavior.from needs that container's layout params to hold the behavior.
        View parentView = (View) contentView.getParent();
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from(parentView);
        // A spec of 0 means UNSPECIFIED for both width and height, so the view reports its
        // wrap-content size without being limited by the screen.
        contentView.measure(0, 0);
        mBehavior.setPeekHeight(contentView.getMeasuredHeight());
        // In the collapsed state exactly the peek height is visible, so the whole measured content
        // shows at once.
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parentView.setLayoutParams(params);
    }
}
