/*
 * Draws separator lines between the items of a RecyclerView and reserves space for them.
 * getItemOffsets gives each item a bottom offset of dividerHeight pixels. onDraw then paints
 * either a line below each visible child or a strip to its right, depending on the orientation
 * fixed at construction. The line comes from the theme's listDivider drawable, from a solid paint
 * made by the six-argument constructor, or from both drawn on the same rectangle.
 */
package com.dorvarex.callme.commonresource.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    /**
     * 线性布局方向
     */
    private int orientation;
    /**
     * 列表项的分隔符
     */
    private Drawable divider;

    /**
     * 分隔线画笔
     */
    private Paint dividerPaint;

    /**
     * 系统默认分隔线属性
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * 列表项的分隔符的高度
     */
    private int dividerHeight = 2;
    /**
     * 分隔线起始位置距离左边界的长度
     */

    private int paddingStart = 0;
    /**
     * 分隔线结束位置距离右边界的长度
     */
    private int paddingEnd = 0;

    /**
     * 构造函数
     *
     * @param context     应用上下文
     * @param orientation 线性布局方向vertical或者horizontal
     */
    public RecycleViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager constants are accepted; any other value fails here,
        // before the theme is read.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        ///获取drawable
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        // This is null when the theme defines no listDivider. The draw loops check for null and
        // then draw only the paint, if there is one.
        divider = typedArray.getDrawable(0);
        // Hands the TypedArray back to the system, so it must not be read after this call.
        typedArray.recycle();

    }

    /**
     * Keeps the theme drawable loaded by the first constructor and adds a filled, anti-aliased
     * paint. Both can then draw on the same rectangle, with the paint drawn last, on top.
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int color, int paddingStart, int paddingEnd) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites what the super call set: every item, in either orientation, gets
        // dividerHeight pixels of space below it.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // A VERTICAL list gets lines below each child; HORIZONTAL draws strips right of each child.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制纵向 item 分割线
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + paddingStart;
        // Example: a width of 1080 with no parent padding, paddingStart 32 and paddingEnd 16 gives
        // a line from x 32 to x 1064.
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - paddingEnd;
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin. With bottom 200, margin 10 and
            // dividerHeight 2, it is drawn from y 210 to y 212.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * 绘制横向 item 分割线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // The strip spans the parent's full inner height; paddingStart and paddingEnd do not apply
        // in this orientation.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            // In this orientation dividerHeight is used as the strip's width.
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
