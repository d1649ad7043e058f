/*
 * Shows a short centred toast announcing a boost reward, either with a 16dp coin drawable spanned
 * into the text or as plain text. Both show methods share one static Toast. The first call to run
 * builds it, falling back to the application context when none was set, passes it through
 * SafeToast.hookToast and gives it the toast_boost_reward layout. Every later call only replaces
 * the text in its tv_content view and shows it again.
 */
package com.dorvarex.callme.hostmatch.record.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarex.callme.hostmatch.R;
import com.dorvarex.callme.hostmatch.record.ui.CenteredImageSpan;

import tv.athena.util.AppInfo;

public class BoostRewardToast {
    private static Toast toast;
    private static Context context;

    /**
     * Each later resource lookup uses this context, but the shared toast keeps the context it was
     * first built with.
     */
    public static void setContext(Context context) {
        BoostRewardToast.context = context;
    }

    public static void showBoostRewardToast() {
        if (toast == null) {
            if (context == null) {
                setContext(AppInfo.appContext);
            }
            toast = new Toast(context);
            toast = SafeToast.hookToast(toast);

            View view = LayoutInflater.from(context).inflate(R.layout.toast_boost_reward, null);
            toast.setView(view);
        }
        TextView tv_content = toast.getView().findViewById(R.id.tv_content);
        String boostContent = context.getResources().getString(R.string.boost_reward_success);
        Drawable coinDrawable = context.getResources().getDrawable(R.drawable.icon_boost_coin);
        coinDrawable.setBounds(0, 0, DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(16));
        CenteredImageSpan span = new CenteredImageSpan(coinDrawable);
        SpannableString sp = new SpannableString(boostContent);
        // The span covers the three characters that start six from the end, so for a 20-character
        // string it covers indices 14 to 16, because the end index is exclusive. The string must
        // therefore be at least six characters long.
        sp.setSpan(span, boostContent.length() - 6, boostContent.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(sp);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showBoostRewardNormalToast() {
        if (toast == null) {
            if (context == null) {
                setContext(AppInfo.appContext);
            }
            toast = new Toast(context);
            toast = SafeToast.hookToast(toast);
            View view = LayoutInflater.from(context).inflate(R.layout.toast_boost_reward, null);
            toast.setView(view);
        }
        TextView tv_content = toast.getView().findViewById(R.id.tv_content);
        String boostContent = context.getResources().getString(R.string.boost_reward_success_nor);
        tv_content.setText(boostContent);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
