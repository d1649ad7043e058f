/*
 * Builds a chat input bar from a layout holding a MsgEditText and a send button, and routes input
 * to an IChatBarController. Touching the field schedules the soft keyboard, Enter and the send
 * button both lead to onClick, and each text change goes to the controller while the send icon
 * switches between its empty and non-empty images. A send trims the text and asks the controller
 * to send it; a true result hides the keyboard, clears the field and hides the dialog view. The
 * keyBoardShowing flag records whether this bar believes the keyboard is up, and it gates both
 * showing and hiding.
 */
package com.dorvarex.live.chatinput;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvarex.live.AppResourceIds;

import tv.athena.util.common.KeyboardUtils;
import com.dorvarex.callme.framework.util.RtlUtils;
import tv.athena.util.ToastUtils;

public class ChatBarComponent extends FrameLayout implements View.OnClickListener {

    private MsgEditText chatEditText;
    private ImageView sendView;
    private boolean keyBoardShowing = false;//键盘是否show
    private boolean keyBoardPending = false;//是否要开始显示键盘的动画

    private IChatInputDialogView chatDialogView;
    //键盘的高度
    private int softHeight = 0;
    private TextWatcher textWatcher;
    private IChatBarController controller;
    private OnSoftKeyBoardChangeListener softKeyBoardListener;


    /**
     * All child views are inflated and wired here, so chatEditText and sendView exist before any
     * setter below runs.
     */
    public ChatBarComponent(Context context, IChatBarController controller) {
        super(context);
        this.setFitsSystemWindows(true);
        this.controller=controller;
        initViews(context);

    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener softKeyBoardListener) {
        this.softKeyBoardListener = softKeyBoardListener;
    }


    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(AppResourceIds.LayoutRes2.live_chatroom_input_bar, this, true);
        chatEditText = findViewById(AppResourceIds.IdRes2.chat_input);
        // Right-aligned for right-to-left layouts, left-aligned otherwise, vertically centered in
        // both cases.
        if (RtlUtils.isRtl()) {
            chatEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            chatEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        sendView = findViewById(AppResourceIds.IdRes2.send_iv);
        // Stays enabled even with no text; onClick handles empty input.
        sendView.setEnabled(true);

        chatEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch of a gesture schedules the keyboard. Returning false still
                // lets the field place the cursor and take focus.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showKeyBoardDelayed();
                }
                return false;
            }
        });
        chatEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP triggers the send, so one Enter press sends once; that event is
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    sendView.performClick();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Caps the field at 40 emotions; the overflow listener ignores the tips it receives.
        chatEditText.setEmotionMaxNumber(40, new IEmoticonEditText.OnEmotionOverflowListener() {
            @Override
            public void onOverflow(String tips) {
            }
        });
        chatEditText.setOnSendEnableListener(new MsgEditText.OnSendEnableListener() {
            @Override
            public void onSendEnable(boolean enable) {
            }
        });
        sendView.setOnClickListener(this);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (controller != null) {
                    controller.onTextChange(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the no-text icon; any character, even a single space, shows the
                // has-text icon.
                if (s != null) {
                    if (TextUtils.isEmpty(s.toString())) {
                        sendView.setImageResource(AppResourceIds.DrawableRes.ico_msg_no_text_send);
                    } else {
                        sendView.setImageResource(AppResourceIds.DrawableRes.ico_msg_has_text_send);
                    }
                } else {
                    sendView.setImageResource(AppResourceIds.DrawableRes.ico_msg_no_text_send);
                }
            }
        };

        chatEditText.addTextChangedListener(textWatcher);
    }

    public void setChatDialogView(IChatInputDialogView chatDialogView) {
        this.chatDialogView = chatDialogView;
    }


    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        chatEditText.setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // getHandler is non-null only while the field is attached, so a detached field skips the
        // post; the runnable checks the field again before showing the keyboard.
        if (chatEditText != null && chatEditText.getHandler() != null) {
            chatEditText.post(new Runnable() {
                @Override
                public void run() {
                    if (chatEditText != null) {
                        KeyboardUtils.showSoftInput(chatEditText);
                        chatEditText.requestFocus();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendView) {
            // The text is trimmed first, so spaces alone count as empty: the field is cleared and
            // nothing is sent.
            String msgContent = chatEditText.getText().toString().trim();
            if (TextUtils.isEmpty(msgContent)) {
                chatEditText.setText(null);
                return;
            }
            // Passes "0" as mUserAtId.
            sendMessage(v.getContext(), msgContent, "0");
        }

    }


    private void showKeyBoardDelayed() {
        // Skipped while keyBoardShowing is true. The flag is set only when the delayed runnable
        // runs, so several taps within 100 ms can each queue a show.
        if (!keyBoardShowing) {
            chatEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(chatEditText);
                    chatEditText.requestFocus();
                    keyBoardShowing = true;
                }
            }, 100);
        }
    }


    /**
     * 发送消息
     */
    private void sendMessage(Context context, String content, String mUserAtId) {
        // controller is called here without a null check, so it must be set before sending. A
        // fresh one-element array holding true goes with every call. A true result hides and
        // clears; false keeps the text and shows a network-error toast.
        boolean isBanned = controller.sendMsg(context,content, chatEditText, new boolean[]{true}, mUserAtId);
        if (isBanned) {
            hideKeyBoard();
            clearInput();
        } else {
            ToastUtils.ToastUtil.show(AppResourceIds.StringRes2.home_net_work_error_1);
        }
    }


    private void clearInput() {
        chatEditText.setText("");
    }


    public void hideKeyBoard() {
        // Hides the soft input only if the flag says it is up, but asks the dialog view to hide in
        // either case.
        keyBoardPending = false;
        if (keyBoardShowing) {
            KeyboardUtils.hideSoftInput(chatEditText);
            keyBoardShowing = false;
        }
        if (chatDialogView != null) {
            chatDialogView.hideDialog();
        }
    }

    public boolean isKeyBoardShowing() {

        return keyBoardShowing;
    }

    public void setShowKeyBoard(boolean showKeyBoard) {
        // Lets callers correct the flag when the keyboard changes outside this class, since
        // showKeyBoardDelayed and hideKeyBoard both rely on it.
        this.keyBoardShowing = showKeyBoard;
    }



    public MsgEditText getChatEditText() {
        return chatEditText;
    }

    public void setInputText(CharSequence chatText) {
        if (chatEditText != null) {
            chatEditText.setText(chatText);
        }
    }


    public int getSoftHeight() {
        return softHeight;
    }

    public void setOnKeyBoardDownPressedListener(MsgEditText.OnKeyBoardDownPressed listener) {
        // Forwarded to the field, which calls the listener when Back is released before the IME
        // handles it.
        chatEditText.setOnKeyBoardDownPressedListener(listener);
    }



    /**
     * 键盘显示隐藏监听
     */
    public interface OnSoftKeyBoardChangeListener {

        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }



}
