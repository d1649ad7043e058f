/*
 * Stacks a hidden header above a child view that the subclass makes, and turns a downward drag
 * that begins while the child is at its start into a pull. onInterceptTouchEvent watches the drag
 * and claims the gesture once it passes the touch slop. onTouchEvent then shows the header and, on
 * release, either starts a refresh through setRefreshing or resets through onRefreshComplete. The
 * refreshing and pulling flags are shared by these paths, and canPull blocks new pulls while a
 * refresh runs.
 */
package com.dorvarex.callme.framework.widget.pulltorefresh;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that can be pulled past its start to refresh: the refreshable view fills it, and a
 * header with a hint shows while it is pulled. Releasing a pull longer than the header starts a
 * refresh, which lasts until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only PULL_FROM_START and BOTH let canPull start a pull.
     */
    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public enum AnimationStyle { ROTATE, FLIP }

    public enum Orientation { VERTICAL, HORIZONTAL }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * setRefreshing calls onPullDownToRefresh after the plain listener, so both listeners may fire
     * for one refresh.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The header shown above the refreshable view while it is pulled. */
    public static class LoadingLayout extends TextView {
        public LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        public void setPullHintText(CharSequence text) {
            setText(text);
        }
    }

    /**
     * Keys inside the saved Bundle; subclass hooks share this Bundle, so their keys must differ
     * from these.
     */
    private static final String STATE_SUPER = "ptr_super";
    private static final String STATE_MODE = "ptr_mode";

    protected T refreshableView;
    private final LoadingLayout headerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * refreshing lasts from setRefreshing to onRefreshComplete; pulling is true only while this
     * view owns a drag.
     */
    private boolean refreshing;
    private boolean pulling;
    /**
     * Y of the last ACTION_DOWN seen while a pull was possible; both the slop test and the release
     * distance are measured from it.
     */
    private float startY;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * The header is added first, so it sits above the child in the vertical layout.
     * createRefreshableView runs inside this constructor, before subclass field initializers have
     * run.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerLayout = new LoadingLayout(context);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = (T) createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context);
        this.mode = mode;
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, mode);
    }

    /**
     * The returned view fills the remaining space and is cast to T without a check.
     */
    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    /**
     * Asked on every intercepted event and overscroll, so a pull starts only while the child is at
     * its start.
     */
    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    /** Starts a refresh as a pull from the start would, telling the listeners. */
    public void setRefreshing() {
        // Shows the header at once; it stays visible until onRefreshComplete.
        refreshing = true;
        headerLayout.setVisibility(VISIBLE);
        if (onRefreshListener != null) onRefreshListener.onRefresh(this);
        if (onRefreshListener2 != null) onRefreshListener2.onPullDownToRefresh(this);
    }

    public void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        headerLayout.setVisibility(GONE);
    }

    /**
     * Blocks pulls during a refresh, in modes without start pulls, and while the child is scrolled
     * away from its start.
     */
    private boolean canPull() {
        return !refreshing && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && isReadyForPullStart();
    }

    /**
     * Returning true takes the rest of the gesture from the child, so later events go to
     * onTouchEvent. When no pull is possible, startY is left unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move has to go downward by more than the slop; with a 16 px slop, a 20 px drag
                // sets pulling and a 10 px drag does not.
                pulling = event.getY() - startY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                break;
            default:
                break;
        }
        return pulling;
    }

    /**
     * Touches are handled only after interception has set pulling; otherwise false lets them pass
     * on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                headerLayout.setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                // The header's height is the release threshold, with at least 1 px when it has not
                // been laid out. With a 60 px header, releasing 80 px below startY refreshes, and
                // releasing 40 px below hides the header again.
                if (event.getY() - startY > Math.max(headerLayout.getHeight(), 1)) {
                    setRefreshing();
                } else {
                    onRefreshComplete();
                }
                return true;
            // A cancelled gesture hides the header and clears both flags without starting a
            // refresh.
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                // Other actions, such as extra pointers, are consumed so the child does not see
                // part of the pull.
                return true;
        }
    }

    /** Called while a pull runs past the start by overscrolling the refreshable view. */
    void onOverscrollPastStart() {
        // Uses the same canPull test as touches, so an overscroll during a refresh or in a mode
        // without start pulls is ignored.
        if (canPull()) headerLayout.setVisibility(VISIBLE);
    }

    /**
     * Hooks that let a subclass add its own keys to the saved Bundle and read them back.
     */
    protected void onSaveRefreshableState(Bundle saveState) {
    }

    protected void onRestoreRefreshableState(Bundle savedInstanceState) {
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent's state is nested under its own key; refreshing and pulling are not saved and
        // start false after a restore.
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        bundle.putString(STATE_MODE, mode.name());
        onSaveRefreshableState(bundle);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // A missing key keeps the current mode; a name that is not a Mode constant makes
            // valueOf throw.
            mode = Mode.valueOf(bundle.getString(STATE_MODE, mode.name()));
            onRestoreRefreshableState(bundle);
            // The parent gets back only its own nested state, because View rejects a state object
            // of a type it did not save.
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            return;
        }
        super.onRestoreInstanceState(state);
    }
}
