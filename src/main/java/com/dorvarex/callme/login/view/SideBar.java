/*
 * Draws a vertical A-to-Z letter strip and reports the letter under the finger. Measuring sizes
 * the view from the font height, item margin and padding; onSizeChanged then splits the actual
 * height into equal slots and computes the baseline and centre x that onDraw uses. A touch maps y
 * to a slot, highlights that letter, shows it in an optional hint TextView and notifies the
 * listener, and lifting or cancelling clears the highlight.
 */
package com.dorvarex.callme.login.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.framework.util.DensityUtil;

/**
 * 侧边索引
 * <p>
 * 效果：
 * 1. 支持点击手指滑动时，显示 index 以及改变 style
 */
public class SideBar extends View {

    private TextView letterHint;
    private int baseline;
    private int letterLeft;
    /**
     * -1 means no letter is highlighted.
     */
    private int selectedIndex = -1;

    private Paint paint;
    private OnTouchingLetterChangedListener touchListener;

    private static final int TEXT_COLOR = Color.parseColor("#7f1d1d1d");
    /**
     * Both sizes are computed once at class load from the app context, so that context must be
     * available before the first SideBar is created.
     */
    private static final int DEFAULT_ITEM_MARGIN = DensityUtil.dip2px(BasicConfig.INSTANCE.requireAppContext(), 5.0F);
    private static final int TEXT_SIZE = DensityUtil.dip2px(BasicConfig.INSTANCE.requireAppContext(), 11.0F);
    // 每一项高度
    private int letterHeight;

    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z"};

    private int itemMargin = 0;

    public SideBar(Context context) {
        super(context);
        initPaint();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setTextView(TextView tv) {
        letterHint = tv;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(TEXT_COLOR);
        paint.setTextSize(TEXT_SIZE);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        itemMargin = DEFAULT_ITEM_MARGIN;
    }

    /**
     * 设置 item 间距，并触发重新绘制
     */
    public void setItemMargin(int pix) {
        itemMargin = pix;
        // When detached, the new margin is simply used at the next measure.
        if (isAttachedToWindow()) {
            requestLayout();
        }
    }


    public void setTextSize(int pix) {
        paint.setTextSize(pix);
        if (isAttachedToWindow()) {
            requestLayout();
        }
    }


    /**
     * 重写 onMeasure
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getRequestWidth();
        int height = getRequestHeight();
        setMeasuredDimension(width, height);
    }

    public int getRequestHeight() {
        // Example: 26 letters with a 14 px font height, a 5 px margin and no padding request 26 *
        // 19 = 494 px.
        return LETTERS.length * (getFontHeight() + itemMargin) + getPaddingBottom() + getPaddingTop();
    }

    public int getFontHeight() {
        return (int) (paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
    }

    public int getRequestWidth() {
        // Width fits one "W" plus horizontal padding.
        return (int) (getPaddingLeft() + getPaddingRight() + paint.measureText("W"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 每一项高度
        letterHeight = h / LETTERS.length;
        int textHeight = getFontHeight();
        int textMargin = letterHeight - textHeight;
        // With a 14 px font height the margin is 6, so the baseline sits 20 - 3 = 17 px into each
        // slot.
        baseline = letterHeight - textMargin / 2;
        // 中心 X 方向的位移
        letterLeft = (getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < LETTERS.length; i++) {
            // The paint is shared, so color and bold are set for every letter, not just the
            // selected one.
            if (i == selectedIndex) {
                paint.setColor(Color.WHITE);
                paint.setFakeBoldText(true);
            } else {
                paint.setColor(TEXT_COLOR);
                paint.setFakeBoldText(false);
            }
            float letterTop = (letterHeight * i) + baseline;
            // letterLeft serves as the centre because the paint aligns text to CENTER.
            canvas.drawText(LETTERS[i], letterLeft, letterTop, paint);
        }
        Log.i("xxd", "SideBar ondraw");
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = touchListener;
        // 根据点击的实际高度，算出被点击的 item 对应的 index
        final int index = (int) (y / getHeight() * LETTERS.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP and ACTION_CANCEL clear the selection; every other action is handled
                // as a move.
                selectedIndex = -1;
                // 手指抬起 invalidate ，turn back to before
                invalidate();
                if (letterHint != null) {
                    letterHint.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Example: height 520 and y = 130 give 130 / 520 * 26 = 6.5, truncated to 6, so G;
                // y past the bottom gives 26 or more and is ignored, as is a repeat of the current
                // index, so the listener fires only on a change.
                if (oldIndex != index) {
                    if (index >= 0 && index < LETTERS.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(LETTERS[index]);
                        }
                        if (letterHint != null) {
                            letterHint.setText(LETTERS[index]);
                            letterHint.setVisibility(View.VISIBLE);
                        }
                        selectedIndex = index;
                        invalidate(); // 手指滑动时触发 View#onDraw() 绘制
                    }
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.touchListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }
}
