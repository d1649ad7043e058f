// Stand-in for the maker's simpleui library (not served by any registry).
package com.yy.simpleui.snackbar;

import android.content.Context;
import android.view.View;

/** Holds the view of one snackbar kind: built from onCreateView, refreshed through update. */
public abstract class SnackbarBaseViewHoler<T> {
    protected final Context mContext;
    protected final View mRootView;

    public SnackbarBaseViewHoler(Context context) {
        mContext = context;
        mRootView = onCreateView(context);
        initView();
    }

    protected abstract View onCreateView(Context context);

    protected abstract void initView();

    protected abstract void update(Object data);

    public SnackbarBaseViewHoler<T> setType(int type) {
        return this;
    }

    public SnackbarBaseViewHoler<T> setData(T data) {
        update(data);
        return this;
    }
}
