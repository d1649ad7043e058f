/*
 * Draws one stroked arc whose sweep is the shown progress as a share of maxProgress times 360
 * degrees, starting at rotationAngle. Construction reads the styled attributes into fields, and
 * the paint and arc bounds are then built from them. onMeasure squares the view to its smaller
 * content side, and onSizeChanged rebuilds the bounds. setProgress animates displayedProgress
 * linearly toward the target and tells listeners at the start and at the end, while
 * setProgressNOAnimation jumps straight to it. Animators are cancelled when the view is detached
 * or hidden.
 */
package com.dorvarex.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dorvarex.live.AppResourceIds;

import java.util.ArrayList;
import java.util.List;

public class CircularProgressView extends View {
    private Paint paint;
    private RectF bounds;
    private int size = 0;
    private float progress; // Note that the 'displayed' progress may be different to this
    private float maxProgress;

    private int thickness;

    private int color;

    private int animDuration; // ms
    private int animSwoopDuration; // ms
    private int animSyncDuration; // ms
    private int animSteps;

    private List<CircularProgressViewListener> listeners;

    // internal variables
    // The starting angle of the progress arc
    float rotationAngle;
    // The length of progress arc (before rotation)
    float sweepLength;
    // The extra length of progress arc
    float sweepOffset;
    // The progress which is currently being displayed. This is not always the same as the 'actual' progress because of animations.
    private float displayedProgress;
    /**
     * Animators are kept in fields so that setProgress, stopAnimations and the detach and
     * visibility hooks can cancel them.
     */
    private ValueAnimator swoopAnimator;
    private ValueAnimator progressAnimator;
    private AnimatorSet animatorSet;
    // The starting angle of the progress arc
    private float startAngle;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Order matters: readAttributes fills color and thickness before updatePaint reads them, and
     * the paint must exist first. The bounds start empty and are only filled in onSizeChanged.
     */
    protected void init(AttributeSet attrs, int defStyle) {

        listeners = new ArrayList<>();

        readAttributes(attrs, defStyle);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        updatePaint();

        bounds = new RectF();
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute; the array is recycled at the end of
        // this method.
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, AppResourceIds.StyleableRes.CircularProgressView, defStyle, 0);
        final Resources resources = getResources();

        // Defaults come from integer resources, so a missing attribute always gives a whole-number
        // progress.
        progress = attributes.getFloat(AppResourceIds.StyleableRes.CircularProgressView_currentProgress, resources.getInteger(AppResourceIds.IntegerRes.default_progress));
        // Starting displayedProgress equal to progress means the first setProgress animates from
        // the initial value, not from zero.
        displayedProgress = progress;
        maxProgress = attributes.getFloat(AppResourceIds.StyleableRes.CircularProgressView_maxProgress, resources.getInteger(AppResourceIds.IntegerRes.default_max_progress));

        thickness = attributes.getDimensionPixelSize(AppResourceIds.StyleableRes.CircularProgressView_thickness, resources.getDimensionPixelSize(AppResourceIds.DimenRes.default_thickness));
        startAngle = attributes.getFloat(AppResourceIds.StyleableRes.CircularProgressView_startAngle, resources.getInteger(AppResourceIds.IntegerRes.default_start_angle));
        rotationAngle = startAngle;

        // Looks up an attribute named colorAccent in the app's own package; getIdentifier returns
        // 0 when there is none.
        int colorRes = getContext().getResources().getIdentifier("colorAccent", "attr", getContext().getPackageName());
        // Colour precedence: an explicit color attribute, then the app's colorAccent theme
        // attribute, then the platform colorAccent on API 21 and above, then the default colour
        // resource.
        if (attributes.hasValue(AppResourceIds.StyleableRes.CircularProgressView_color)) {
            color = attributes.getColor(AppResourceIds.StyleableRes.CircularProgressView_color, resources.getColor(AppResourceIds.ColorRes.default_color));
        } else if (colorRes != 0) {
            //如果你有参考色则取

            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(colorRes, typedValue, true);

            color = typedValue.data;
        } else if (Build.VERSION.SDK_INT >= 21) {

            // A one-element attribute array, so index 0 below is colorAccent.
            TypedArray typedArray = getContext().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
            color = typedArray.getColor(0, resources.getColor(AppResourceIds.ColorRes.default_color));

            typedArray.recycle();
        } else {
            color = resources.getColor(AppResourceIds.ColorRes.default_color);
        }


        // All three durations are milliseconds; only animSyncDuration is read by the progress
        // animation here.
        animDuration = attributes.getInteger(AppResourceIds.StyleableRes.CircularProgressView_animDuration, resources.getInteger(AppResourceIds.IntegerRes.default_anim_duration));
        animSwoopDuration = attributes.getInteger(AppResourceIds.StyleableRes.CircularProgressView_animSwoopDuration, resources.getInteger(AppResourceIds.IntegerRes.default_anim_swoop_duration));
        animSyncDuration = attributes.getInteger(AppResourceIds.StyleableRes.CircularProgressView_animSyncDuration, resources.getInteger(AppResourceIds.IntegerRes.default_anim_sync_duration));
        animSteps = attributes.getInteger(AppResourceIds.StyleableRes.CircularProgressView_animSteps, resources.getInteger(AppResourceIds.IntegerRes.default_anim_steps));

        attributes.recycle();
    }

    /**
     * Example: 300x200 measured with 10px padding on every side gives a 280x180 content area, size
     * 180, and a final measure of 200x200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int paddingH = getPaddingLeft() + getPaddingRight();
        final int paddingV = getPaddingTop() + getPaddingBottom();

        final int width = getMeasuredWidth() - paddingH;
        final int height = getMeasuredHeight() - paddingV;

        // Set the size to the lowest dimension
        size = width >= height ? height : width;

        setMeasuredDimension(size + paddingH, size + paddingV);
    }

    /**
     * Here w and h include padding, and updateBounds subtracts the right and bottom padding from
     * size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Set the size to the lowest dimension
        size = w >= h ? h : w;

        // Bounds depend on size and padding, so they must be rebuilt on every size change before
        // drawing.
        updateBounds();
    }

    /**
     * The stroke is centred on the path, so the rect is inset by half the thickness to keep the
     * stroke inside. Example: size 200, padding 10, thickness 8 gives (14, 14, 186, 186).
     */
    private void updateBounds() {
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();

        // Integer division, so an odd thickness such as 9 insets by 4.
        final int halfThickness = thickness / 2;

        bounds.set(paddingLeft + halfThickness, paddingTop + halfThickness, size - getPaddingRight() - halfThickness, size - getPaddingBottom() - halfThickness);
    }

    private void updatePaint() {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        // BUTT caps end the arc flat at its exact angles, with no extra cap length.
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the layout editor the target progress is drawn directly. Example: progress 90 with
        // maxProgress 360 gives a 90 degree sweep.
        float sweepAngle = (isInEditMode() ? progress : displayedProgress) / maxProgress * 360f;
        // Angle 0 is the positive x axis and angles grow clockwise; useCenter false draws only the
        // arc stroke, with no wedge.
        canvas.drawArc(bounds, rotationAngle, sweepAngle, false, paint);
    }

    public int getThickness() {
        return thickness;
    }

    /**
     * Thickness feeds both the stroke width and the half-thickness inset, so both are rebuilt.
     */
    public void setThickness(int thickness) {
        this.thickness = thickness;
        updatePaint();
        updateBounds();
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        updatePaint();
        invalidate();
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    /**
     * @param maxProgress This is the maximum progress (e.g. 360)
     */
    public void setMaxProgress(float maxProgress) {
        // Only a redraw: the arc's share jumps at once, with no animation.
        this.maxProgress = maxProgress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * @param progress This is the progress (e.g. 360/2)
     */
    public void setProgress(final float progress) {
        // progress is stored before anything else, so getProgress reports the target at once while
        // the arc is still moving.
        this.progress = progress;
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // Cancelling a ValueAnimator also fires onAnimationEnd, so listeners get
            // onProgressUpdateEnd for the interrupted target.
            progressAnimator.cancel();
        }

        // Starting from displayedProgress, the value now on screen, lets an interrupted animation
        // carry on smoothly with no jump.
        progressAnimator = ValueAnimator.ofFloat(displayedProgress, progress);
        progressAnimator.setDuration(animSyncDuration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                displayedProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (CircularProgressViewListener listener : listeners) {
                    // This progress is the captured parameter, the target of this animation, not
                    // the field.
                    listener.onProgressUpdateEnd(progress);
                }
            }
        });
        progressAnimator.start();
        invalidate();

        // onProgressUpdate fires right away, before any animated frame; onProgressUpdateEnd
        // follows when the animation finishes.
        for (CircularProgressViewListener listener : listeners) {
            listener.onProgressUpdate(progress);
        }
    }

    /**
     * @param progress This is the progress (e.g. 360/2)
     */
    public void setProgressNOAnimation(final float progress) {
        // Both values are set so the next draw shows the target at once. A running
        // progressAnimator is cancelled first so it cannot overwrite displayedProgress.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        this.progress = progress;
        this.displayedProgress = progress;
        invalidate();

        // Only onProgressUpdate is reported, since no animation runs here.
        for (CircularProgressViewListener listener : listeners) {
            listener.onProgressUpdate(progress);
        }
    }

    /**
     * Fields are nulled so that setProgress creates a fresh animator. displayedProgress stays
     * wherever the animation stopped.
     */
    public void stopAnimations() {
        if (swoopAnimator != null) {
            swoopAnimator.cancel();
            swoopAnimator = null;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimations();
    }

    @Override
    public void setVisibility(int visibility) {
        // The old visibility is read before super changes it, so a real change can be detected.
        final int currentVisibility = getVisibility();
        super.setVisibility(visibility);
        if (visibility != currentVisibility) {
            // Only hiding stops the animations; making the view visible again restarts nothing.
            if (visibility == GONE || visibility == INVISIBLE) {
                stopAnimations();
            }
        }
    }

}
