/*
 * Shows a reward dialog with a fixed title, a message holding an inline coin icon, and a positive
 * button whose text rewardHint can replace. onCreate loads the layout, finds the views, fills them
 * and wires the clicks, in that order, because bindContent and bindClickListeners use the fields
 * that bindViews sets. Clicks go to the public listener fields, and a tap outside the dialog does
 * not dismiss it.
 */
package com.dorvarex.callme.hostmatch.record.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvarex.callme.hostmatch.R;
import com.dorvarex.callme.hostmatch.record.util.DimensionUtils;

public class BoostRewardDialog extends Dialog {

    private ImageView negativeIcon;
    private TextView positiveText;
    private TextView titleView;
    private TextView messageView;
    private View positiveLayout;

    /**
     * Public and optional; clicks with no listener set do nothing, and the same holds for
     * messageListener.
     */
    public OnClickBottomListener bottomListener;
    public interface OnClickBottomListener {
        void onPositiveClick();
        void onNegativeClick();
    }


    public interface OnMessageClickListener {
        void onMessageClick();
    }

    public OnMessageClickListener messageListener;

    private String rewardHint;//任务奖励提示


    public BoostRewardDialog(Context context) {
        super(context, R.style.BoostDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_dialog_layout);
        setCanceledOnTouchOutside(false);
        bindViews();
        bindContent();
        bindClickListeners();
    }

    private void bindClickListeners() {
        positiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomListener != null) {
                    bottomListener.onPositiveClick();
                }
            }
        });

        negativeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomListener != null) {
                    bottomListener.onNegativeClick();
                }
            }
        });


        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(messageListener != null){
                    messageListener.onMessageClick();
                }
            }
        });
    }


    private void bindContent() {

        //设置title
        String title = getContext().getResources().getString(R.string.boost_reward_title);
        titleView.setText(title);



        //设置提示信息
        String msgStr = getContext().getResources().getString(R.string.boost_reward_msg);
        Drawable pic = getContext().getResources().getDrawable(R.drawable.icon_boost_coin);
        pic.setBounds(0,0, DimensionUtils.dpToPx(16.0F), DimensionUtils.dpToPx(16.0F));
        CenteredImageSpan span = new CenteredImageSpan(pic, DynamicDrawableSpan.ALIGN_BASELINE);
        SpannableString spannableString = new SpannableString(msgStr);
        final int len = msgStr.length();
        // A 16dp icon replaces the fourth-, third- and second-to-last characters of the message
        // and keeps the last one: for a 20-character message it covers indices 16 to 18. The
        // message needs at least four characters, or the start index goes negative.
        spannableString.setSpan(span, len - 4, len - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(spannableString);


        // An empty or null rewardHint leaves the button text unchanged.
        if (!TextUtils.isEmpty(rewardHint)) {
            positiveText.setText(rewardHint);
        }

    }


    @Override
    public void show() {
        // On the first show, super.show() runs onCreate, which already binds the content, so it is
        // set twice then; later shows refresh the title, message and hint from current values.
        super.show();
        bindContent();
    }

    private void bindViews() {
        negativeIcon = findViewById(R.id.negative);
        positiveText = findViewById(R.id.positive);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.message);
        positiveLayout = findViewById(R.id.positive_ll);
    }


}
