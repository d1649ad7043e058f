/*
 * Chat edit text that moves the cursor to the end after setText, stores an emotion limit for
 * IEmoticonEditText and watches MentionSpan ranges. Deleting one character at the end of a mention
 * deletes the rest of it and reports the user through onDelete; an edit inside a mention reports
 * onChange. onKeyPreIme tells its listener when Back is released.
 */
package com.dorvarex.live.chatinput;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 支持@人功能的输入框
 */
public class MsgEditText extends AppCompatEditText implements IEmoticonEditText {
    private class EmptyMarker {

    };

    private int emotionMaxNumber = 40; //允许输入的Emotion最大数目
    private OnEmotionOverflowListener overflowListener;
    private OnSendEnableListener sendEnableListener;

    /**
     * The measure and draw hooks change nothing, so the span marks a mention range without
     * altering how the text looks.
     */
    private class MentionSpan extends MetricAffectingSpan {
        private long userId;

        private String mentionText;

        public String getMentionText() {
            return mentionText;
        }

        @Override
        public void updateMeasureState(TextPaint p) {

        }

        @Override
        public void updateDrawState(TextPaint tp) {

        }
    }

    /**
     * 监听@功能的删除
     */
    private OnAltaSomeOneListener altaSomeOneListener;

    private OnKeyBoardDownPressed keyBoardDownListener;

    public MsgEditText(Context context) {
        super(context);
    }

    public MsgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // For non-null text the cursor moves to the end, e.g. "hello" leaves the selection at 5.
        if (text != null) {
            //adjust the WYSIWYG editing, just set the cursor to the end
            setSelection(getText().length());
        }
    }

    @Override
    public int getEmotionMaxNumber() {
        return emotionMaxNumber;
    }

    @Override
    public IEmoticonEditText.OnEmotionOverflowListener getOnEmotionOverflowListener() {
        return overflowListener;
    }

    @Override
    public void setEmotionMaxNumber(int max, IEmoticonEditText.OnEmotionOverflowListener listener) {
        // Only stored here and returned by the two getters above.
        this.emotionMaxNumber = max;
        this.overflowListener = listener;
    }

    public void setOnSendEnableListener(OnSendEnableListener sendEnableListener) {
        this.sendEnableListener = sendEnableListener;
    }



    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (lengthBefore == 1 && lengthAfter == 0) {
            for (MentionSpan span : getText().getSpans(0, getText().length(), MentionSpan.class)) {
                // The span shrinks with the text, so its end equals start when its last character
                // was deleted. Example: "@bob" spans 0 to 4; deleting the final b leaves "@bo"
                // spanning 0 to 3 with start 3, so "@bo" is deleted and onDelete gets the user id.
                if (getText().getSpanEnd(span) == start) {
                    if (!text.toString().endsWith(span.getMentionText())) {
                        // This delete re-enters onTextChanged with lengthBefore above 1, so this
                        // branch does not run again; break stops after the first match.
                        getText().delete(getText().getSpanStart(span), getText().getSpanEnd(span));
                        if (altaSomeOneListener != null) {
                            altaSomeOneListener.onDelete(span.userId);
                        }
                        break;
                    }
                }
            }
        }
        for (MentionSpan span : getText().getSpans(0, getText().length(), MentionSpan.class)) {
            // Only an edit strictly inside a span, after its start and before its end, reports a
            // change.
            if (start > getText().getSpanStart(span) && getText().getSpanEnd(span) > start) {
                if (lengthAfter > 0 || lengthBefore > 0) {
                    // Reports true when the whole text no longer contains the mention text and
                    // false when it still does. The listener is called without a null check, so
                    // one must be set once mention spans exist.
                    if (!text.toString().contains(span.mentionText)) {
                        altaSomeOneListener.onChange(span.userId, true);
                    } else {
                        altaSomeOneListener.onChange(span.userId, false);
                    }
                }
            }
        }
    }

    public void setOnKeyBoardDownPressedListener(OnKeyBoardDownPressed listener) {
        keyBoardDownListener = listener;
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the release notifies, so one Back press reports once; super still runs, so the
            // default handling continues.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                Log.i("main_activity", "键盘向下 ");
                if (keyBoardDownListener != null) {
                    keyBoardDownListener.onDownPressed();
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);

    }

    public void setOnDeleteAltaSomeOneListener(OnAltaSomeOneListener listener) {
        altaSomeOneListener = listener;
    }

    /**
     * 键盘向下监听
     */
    public interface OnKeyBoardDownPressed {
        void onDownPressed();
    }

    /**
     * 监听@功能的删除和改变是否是@的人
     */
    public interface OnAltaSomeOneListener {
        /**
         * AT 的用户被删除了
         */
        void onDelete(long userId);

        /**
         * 添加或删除@功能
         */
        boolean onChange(long userId, boolean add);

    }

    public interface OnSendEnableListener{
        void onSendEnable(boolean enable);
    }

}
