// Stand-in for the maker's simpleui library (not served by any registry).
package com.yy.simpleui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Switches between content, loading, empty and error states. The subclass names the layout
 * holding the three state views and the ids inside it.
 */
public abstract class BasePageStatusLayout extends FrameLayout {
    private View statusRoot;
    private View content;
    private OnClickListener refreshListener;

    public BasePageStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract int getLayout();
    protected abstract int getLoadingLayout();
    protected abstract int getEmptyLayout();
    protected abstract int getErrorLayout();
    protected abstract int getEmptyImageView();
    public abstract int getEmptyTextView();
    protected abstract int getErrorTextView();
    protected abstract int getRefreshTextView();

    private View root() {
        if (statusRoot == null) {
            statusRoot = LayoutInflater.from(getContext()).inflate(getLayout(), this, false);
            addView(statusRoot);
            View refresh = statusRoot.findViewById(getRefreshTextView());
            if (refresh != null) {
                refresh.setOnClickListener(v -> {
                    if (refreshListener != null) refreshListener.onClick(v);
                });
            }
        }
        return statusRoot;
    }

    public void setContentLayout(View view) {
        content = view;
    }

    public void setRefreshListner(OnClickListener listener) {
        refreshListener = listener;
    }

    public void setEmptyImage(int resId) {
        ImageView iv = root().findViewById(getEmptyImageView());
        if (iv != null) iv.setImageResource(resId);
    }

    public void setEmptyText(int resId) {
        TextView tv = root().findViewById(getEmptyTextView());
        if (tv != null) tv.setText(resId);
    }

    public void showContentLayout() {
        show(0);
    }

    public void showLoadingayout() {
        show(getLoadingLayout());
    }

    public void showEmptyLayout() {
        show(getEmptyLayout());
    }

    public void showErrorLayout(String message) {
        show(getErrorLayout());
        TextView tv = root().findViewById(getErrorTextView());
        if (tv != null && message != null) tv.setText(message);
    }

    /** Shows the state view with this id (0: the content) and hides the others. */
    private void show(int stateId) {
        View r = root();
        r.setVisibility(stateId == 0 ? GONE : VISIBLE);
        for (int id : new int[]{getLoadingLayout(), getEmptyLayout(), getErrorLayout()}) {
            View v = r.findViewById(id);
            if (v != null) v.setVisibility(id == stateId ? VISIBLE : GONE);
        }
        if (content != null) content.setVisibility(stateId == 0 ? VISIBLE : GONE);
    }
}
