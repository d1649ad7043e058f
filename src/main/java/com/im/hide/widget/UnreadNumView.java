package com.im.hide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.im.hide.AppResources.LayoutRes2;

/**
 * 未读消息数量View
 */
public class UnreadNumView extends FrameLayout {
    private BadgeView badgeView;
    private View dotView;

    public UnreadNumView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UnreadNumView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UnreadNumView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, LayoutRes2.unread_num_view_layout, this);
        badgeView = (BadgeView) getChildAt(0);
        dotView = getChildAt(1);
        badgeView.setHideOnNull(false);
        dotView.setVisibility(GONE);
        badgeView.setVisibility(GONE);
    }


    public void setCount(long count){
        if (count == 0) {
            dotView.setVisibility(GONE);
            badgeView.setVisibility(GONE);
        } else if (count < 0){
            dotView.setVisibility(VISIBLE);
            badgeView.setVisibility(GONE);
        } else {
            dotView.setVisibility(GONE);
            badgeView.setVisibility(VISIBLE);
            badgeView.setBadgeCount((int) count);
        }
    }

}
