/*
 * Modal dialog with an optional title, an optional clickable message and positive and negative
 * buttons whose clicks go to public listener fields. onCreate inflates the layout, finds the
 * views, fills them from the text fields and wires the listeners, in that order, because binding
 * dereferences the views. show() binds the text again so that values set afterwards appear.
 * Neither the back key nor an outside touch closes it, so the listeners decide what happens.
 */
package com.dorvarex.callme.personal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvarex.callme.personal.R;

/**
 * 充值dialog
 */

@Deprecated
public class ViewPicRechargeDialog extends Dialog implements DialogInterface.OnKeyListener {
    private TextView negativeView;
    private TextView positiveView;
    private TextView titleView;
    private TextView messageView;
    private CharSequence message;
    private String positiveText;
    private String negativeText;
    /**
     * When true the negative button is hidden; otherwise bindData makes it visible again on every
     * bind.
     */
    private boolean hideNegative;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_pic_recharage_layout);
        // Routes key events to onKey, which swallows the back key.
        setOnKeyListener(this);
        setCanceledOnTouchOutside(false);
        findViews();
        bindData();
        bindClickListeners();
    }


    private void bindClickListeners() {
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickBottomListener != null) {
                    clickBottomListener.onPositiveClick();
                }
            }
        });

        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickBottomListener != null) {
                    clickBottomListener.onNegativeClick();
                }
            }
        });


        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageClickListener != null) {
                    messageClickListener.onMessageClick();
                }
            }
        });
    }

    private void bindData() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats null and the empty string alike, so an unset message hides the
        // view.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // Without text, the buttons keep whatever label the layout gives them.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveView.setText(positiveText);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeView.setText(negativeText);
        }

        if (hideNegative) {
            negativeView.setVisibility(View.GONE);
        } else {
            negativeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * super.show() comes first because on the first show it triggers onCreate, which finds the
     * views; binding before that would dereference null views.
     */
    @Override
    public void show() {
        super.show();
        bindData();
    }


    private void findViews() {
        negativeView = findViewById(R.id.negative);
        positiveView = findViewById(R.id.positive);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.message);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true for the back key's down event consumes it, so back does not cancel the
        // dialog; all other keys return false and go through normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        } else {
            return false;

        }
    }


    /**
     * Protected constructor, so only subclasses or classes in this package can create the dialog.
     */
    protected ViewPicRechargeDialog(Context context) {
        super(context);
    }

    /**
     * Both listener fields may stay null; each click handler checks for null and then does
     * nothing.
     */
    public ViewPicRechargeDialog.OnClickBottomListener clickBottomListener;

    public interface OnClickBottomListener {
        /**
         * 点击确定按钮事件
         */
        public void onPositiveClick();

        /**
         * 点击取消按钮事件
         */
        public void onNegativeClick();
    }

    public ViewPicRechargeDialog.OnMessageClickListener messageClickListener;

    public interface OnMessageClickListener {
        /**
         * 点击内容事件
         */
        public void onMessageClick();

    }

}
