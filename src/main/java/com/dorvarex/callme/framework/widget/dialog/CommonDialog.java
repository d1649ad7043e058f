/*
 * A two-button confirm dialog with an optional title and an optional message, set up through
 * chained setters that only store values. onCreate inflates the layout, looks up the views, copies
 * the stored values into them and attaches click handlers. show() copies the values again, so
 * setters called on an already-created dialog take effect the next time it is shown. Button clicks
 * go to bottomListener and message clicks go to messageListener, both read at click time. No click
 * dismisses the dialog by itself, so the listeners must do it.
 */
package com.dorvarex.callme.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorvarex.callme.framework.ResourceIds;

/**
 * 通用的底部无标题分割线的弹窗
 *
 * @see #setBottomListener(CommonDialog.OnClickBottomListener)
 * @see #setMessage(CharSequence)
 */
public class CommonDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private TextView positiveView;
    private TextView negativeView;

    /**
     * 标题的内容
     */
    private String titleText;

    /**
     * 正文的内容
     */
    private CharSequence messageText;

    /**
     * positive button 的文字
     */
    private String positiveText;

    /**
     * negative button的文字
     */
    private String negativeText;

    private int flags = -1;

    public CommonDialog(Context context) {
        super(context, ResourceIds.style.CustomDialog);
    }

    /**
     * true则隐藏取消按钮
     */
    private boolean hideNegative = false;

    /**
     * 点击确定和取消的监听器
     */
    public interface OnClickBottomListener {
        void onPositiveClick();
        void onNegativeClick();
    }

    /**
     * 点击正文的监听器
     */
    public interface OnMessageClickListener {
        void onMessageClick();
    }

    /**
     * Public with no setter, so callers assign it directly; it can be changed at any time because
     * the message click handler reads it on every click.
     */
    public OnMessageClickListener messageListener;

    public OnClickBottomListener bottomListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.common_dialog_layout);

        findViews();
        bindData();
        setupClickListeners();
    }

    private void setupClickListeners() {
        // Each handler checks its listener when clicked rather than when attached, so a listener
        // set after onCreate, or replaced while the dialog is showing, is still used.
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomListener != null) {
                    bottomListener.onPositiveClick();
                }
            }
        });

        negativeView.setOnClickListener(new View.OnClickListener() {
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
                if (messageListener != null) {
                    messageListener.onMessageClick();
                }
            }
        });
    }

    private void bindData() {
        // A null or empty title makes the view GONE, so it takes no space instead of leaving a
        // blank row; the message below is handled the same way.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // Empty button text leaves whatever text the view already has, such as the label from the
        // layout, instead of blanking it.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveView.setText(positiveText);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeView.setText(negativeText);
        }

        // Both branches are set on every bind, so clearing hideNegative and showing the dialog
        // again brings the button back.
        if (hideNegative) {
            negativeView.setVisibility(View.GONE);
        } else {
            negativeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // On the first call, super.show() creates the dialog and runs onCreate, so the views exist
        // before bindData; calling bindData first would throw on the first show.
        super.show();
        bindData();
    }

    private void findViews() {
        negativeView = findViewById(ResourceIds.id.negative);
        positiveView = findViewById(ResourceIds.id.positive);
        titleView = findViewById(ResourceIds.id.tv_title);
        messageView = findViewById(ResourceIds.id.message);
    }

    /**
     * 给确定和取消两个按钮设置点击监听
     *
     * @param listener 要设置的点击监听
     * @return 自身供链式调用
     */
    public CommonDialog setBottomListener(OnClickBottomListener listener) {
        // Takes effect at once, even on a dialog that is showing, because the handlers read the
        // field on every click; null makes both buttons do nothing.
        bottomListener = listener;
        return this;
    }

    /**
     * 设置正文
     *
     * @param messageText 正文内容
     * @return 自身供链式调用
     */
    public CommonDialog setMessage(CharSequence messageText) {
        // Only stored; a dialog that is already showing displays the new message only after the
        // next show(). The other text setters work the same way.
        this.messageText = messageText;
        return this;
    }

    /**
     * 设置标题
     *
     * @param titleText 标题内容
     * @return 自身供链式调用
     */
    public CommonDialog setTitle(String titleText) {
        this.titleText = titleText;
        return this;
    }

    /**
     * 设置确定按钮的文字
     *
     * @param positiveText 确定按钮的文字
     * @return 自身供链式调用
     */
    public CommonDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    /**
     * 设置取消按钮的文字
     *
     * @param negativeText 取消按钮上的文字
     * @return 自身供链式调用
     */
    public CommonDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    /**
     * 隐藏或显示取消按钮
     *
     * @param hideNegativeButton true隐藏，false显示
     * @return 自身供链式调用
     */
    public CommonDialog setHideNegative(boolean hideNegativeButton) {
        // Applied the next time the data is bound, which is in onCreate or in show().
        hideNegative = hideNegativeButton;
        return this;
    }

}
