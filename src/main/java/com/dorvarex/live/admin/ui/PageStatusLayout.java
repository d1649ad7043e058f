/*
 * Points BasePageStatusLayout at this app's resources: one layout for the whole widget and the ids
 * of its loading, empty and error views, empty image and text, error text and refresh text. All
 * switching between states stays in the base class.
 */
package com.dorvarex.live.admin.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvarex.live.AppResourceIds;
import com.yy.simpleui.common.BasePageStatusLayout;

/**
 * 自定义PageStatusLayout
 */

public class PageStatusLayout extends BasePageStatusLayout {

    public PageStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return AppResourceIds.LayoutRes2.home_layout_status;
    }

    @Override
    protected int getLoadingLayout() {
        return AppResourceIds.IdRes2.loading_layout;
    }

    @Override
    protected int getEmptyLayout() {
        return AppResourceIds.IdRes2.empty_layout;
    }

    @Override
    protected int getErrorLayout() {
        return AppResourceIds.IdRes2.error_layout;
    }

    @Override
    protected int getEmptyImageView() {
        return AppResourceIds.IdRes2.empty_iv;
    }

    /**
     * Public, unlike the other id getters, so UserManagerListFragment can find the empty-state
     * TextView by this id and recolor it.
     */
    @Override
    public int getEmptyTextView() {
        return AppResourceIds.IdRes2.empty_tv;
    }

    @Override
    protected int getErrorTextView() {
        return AppResourceIds.IdRes2.error_tips;
    }

    @Override
    protected int getRefreshTextView() {
        return AppResourceIds.IdRes2.refresh_tv;
    }

}
