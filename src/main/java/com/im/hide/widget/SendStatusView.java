package com.im.hide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.im.hide.AppResources.AnimRes2;
import com.im.hide.AppResources.DrawableRes2;

public class SendStatusView extends AppCompatImageView {
    private int status = 0;
    private Animation animation;

    public SendStatusView(Context context) {
        super(context);
    }

    public SendStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(int status) {
        this.status = status;
        clearAnimation();
        switch (status) {
            case 1:
                setVisibility(VISIBLE);
                clearAnimation();
                setImageResource(DrawableRes2.im_message_list_resent_icon);
                break;
            case 2:
                setVisibility(VISIBLE);
                startSendingAnimation();
                setImageResource(DrawableRes2.im_message_list_send_ing_icon);
                startSendingAnimation();
                break;
            default:
                setVisibility(GONE);
                clearAnimation();
                break;

        }
    }

    private void startSendingAnimation() {
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(getContext(), AnimRes2.send_message_ing_anim);
            animation.setInterpolator(new LinearInterpolator());
        }
        startAnimation(animation);
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
}
