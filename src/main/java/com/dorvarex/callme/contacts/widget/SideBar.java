/*
 * Draws a vertical column of index labels centred in the view and reports which label a finger is
 * over. onDraw stacks the labels at a fixed itemHeight per row inside a vertically centred band.
 * dispatchTouchEvent maps the touch y onto that same band, updates currentIndex and notifies the
 * listener only when the row changes. setStrIndexList and setChoose replace the labels or the
 * highlighted row and then redraw.
 */
package com.dorvarex.callme.contacts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tv.athena.util.common.SizeUtils;

public class SideBar extends View {

    private OnTouchingLetterChangedListener listener;
    /**
     * By default there are 27 labels, the letters A to Z followed by "#". setStrIndexList can swap
     * in another array.
     */
    private String[] indexStrings = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * The value -1 matches no row, so no label is highlighted until a touch or setChoose sets one.
     */
    private int currentIndex = -1;
    private Paint paint = new Paint();
    private int itemHeight = SizeUtils.dp2px(14.0f);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        for (int i = 0; i < indexStrings.length; i++) {
            paint.setColor(0xffdedede);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setFakeBoldText(true);
            paint.setAntiAlias(true);
            paint.setTextSize(SizeUtils.sp2px(9.0f));
            if (i == currentIndex) {//中心指示的字母变色高亮
                paint.setColor(0xff292929);
            }
            // Subtracts half the measured text width so each label is centred horizontally.
            float xPos = width / 2.0f - paint.measureText(indexStrings[i]) / 2.0f;
            // drawText takes the baseline. With height 500, 27 labels and itemHeight 14, the
            // offset is (500 - 378) / 2 = 61, so label 0 sits on y 75 and label 1 on y 89.
            float yPos = itemHeight * (i + 1) + (height - indexStrings.length * itemHeight) / 2.0f;
            canvas.drawText(indexStrings[i], xPos, yPos, paint);
            // Clearing every paint setting is why the colour, typeface and size are set again at
            // the top of each pass, and it drops the highlight colour before the next label.
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float y = event.getY();
        int oldChoose = currentIndex;
        OnTouchingLetterChangedListener listener = this.listener;
        // This is the same top margin onDraw uses. With height 500, 27 labels and itemHeight 14,
        // top is 61.
        int top = (getHeight() - itemHeight * indexStrings.length) / 2;
        // Scales y within the band from top to height minus top. For y 200: (200-61)/378*27 =
        // 9.93, which truncates to 9, the label "J".
        int newCurrentIndex = (int) ((y - top) / (getHeight() - top * 2) * indexStrings.length);
        // Touches above or below the band clamp to the first or last label.
        if (y < top) {
            newCurrentIndex = 0;
        }
        if (y > getHeight() - top) {
            newCurrentIndex = indexStrings.length - 1;
        }

        // The range check still matters at the lower edge. For y 439, the index is 378/378*27 =
        // 27, and since y is not greater than 439 it is not clamped, so the touch is dropped.
        if (oldChoose != newCurrentIndex && newCurrentIndex >= 0 && newCurrentIndex < indexStrings.length) {
            if (listener != null) {
                listener.onTouchingLetterChanged(indexStrings[newCurrentIndex]);
            }
            currentIndex = newCurrentIndex;
            invalidate();
        }

        // Every action, including the lift, is consumed and handled the same way, so the last
        // highlighted row stays after the finger is lifted.
        return true;
    }

    /**
     * 设置bar的现实的字母序列
     *
     * @param data data
     */
    public void setStrIndexList(String[] data) {
        this.indexStrings = data;
        invalidate();
    }

    /**
     * 设置 中心指示字母
     */
    public void setChoose(int pos) {
        // Unlike a touch, this call never notifies the listener.
        currentIndex = pos;
        invalidate();
    }

    /**
     * 侧边栏锚点（的坐标）更新接口回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String alpha);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }
}
