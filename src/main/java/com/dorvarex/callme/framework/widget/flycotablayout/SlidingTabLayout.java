/*
 * Keeps the tabs and the pager in step both ways: a tab tap calls setCurrentTab, which moves the
 * pager, and the pager's page listener calls setCurrentTab in turn. Checks on currentTab at both
 * ends stop the loop. Each tab is a LinearLayout with the title as child 0 and the icon as child
 * 1; getTitleView and getTabView depend on that order. setCurrentTab recolours the titles, scrolls
 * to centre the tab and invalidates so that onDraw paints the indicator under the new tab.
 */
package com.dorvarex.callme.framework.widget.flycotablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvarex.callme.framework.R;
import com.dorvarex.callme.framework.widget.flycotablayout.listener.OnTabSelectListener;

/**
 * A row of titled tabs bound to a ViewPager, with an indicator under the current tab. A tab tap
 * moves the pager and reports the selection (or a reselect); a page change moves the current tab.
 * Each tab holds its title and a small icon beside it, hidden until a caller shows it.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;

    /**
     * Runs on swipes and on setCurrentItem. setCurrentTab sets currentTab before it moves the
     * pager, so after a tap this check skips a second call.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (currentTab != position) setCurrentTab(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator would never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.tab_indicator_color));
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.tab_indicator_height);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Binds to the pager; the titles come from its adapter's page titles. */
    public void setViewPager(ViewPager vp) {
        PagerAdapter adapter = vp.getAdapter();
        // A pager without an adapter gives zero tabs.
        String[] titles = new String[adapter == null ? 0 : adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            CharSequence title = adapter.getPageTitle(i);
            titles[i] = title == null ? "" : title.toString();
        }
        setViewPager(vp, titles);
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        // Detaches from the earlier pager so its page changes no longer move these tabs.
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = vp;
        vp.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) tabsContainer.addView(newTab(i, titles[i]));
        // Clamps the pager's page to the tab range. For example, page 5 with 3 titles gives tab 2,
        // and no titles gives 0 with no tab to mark.
        setCurrentTab(Math.max(0, Math.min(vp.getCurrentItem(), titles.length - 1)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int tab) {
        // There is no range check: with an index outside the tabs, no title is coloured as
        // selected and no scroll happens.
        currentTab = tab;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            int color = i == tab ? R.color.tab_text_selected : R.color.tab_text_unselected;
            getTitleView(i).setTextColor(ContextCompat.getColor(getContext(), color));
        }
        if (viewPager != null && viewPager.getCurrentItem() != tab) viewPager.setCurrentItem(tab);
        View tabView = tabsContainer.getChildAt(tab);
        // Scrolls so the tab's centre lines up with this view's centre. For example, a 100 px tab
        // at left 400 in a 300 px wide view scrolls to 400 - 100 = 300.
        if (tabView != null) smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
        invalidate();
    }

    public TextView getTitleView(int tab) {
        // Expects a tab at that index; a missing tab ends in a NullPointerException rather than
        // null.
        return (TextView) ((ViewGroup) tabsContainer.getChildAt(tab)).getChildAt(0);
    }

    /** The icon beside the tab's title (hidden until shown), or null when there is no such tab. */
    public ImageView getTabView(int tab) {
        ViewGroup tabView = (ViewGroup) tabsContainer.getChildAt(tab);
        return tabView == null ? null : (ImageView) tabView.getChildAt(1);
    }

    private View newTab(final int position, String title) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setGravity(Gravity.CENTER);
        int pad = getResources().getDimensionPixelSize(R.dimen.tab_padding);
        tab.setPadding(pad, 0, pad, 0);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        tab.addView(titleView);
        ImageView icon = new ImageView(getContext());
        icon.setVisibility(View.GONE);
        tab.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(v -> {
            // Only a change of tab moves the pager and reports onTabSelect. Tapping the current
            // tab reports onTabReselect and changes nothing.
            if (currentTab != position) {
                setCurrentTab(position);
                if (listener != null) listener.onTabSelect(position);
            } else if (listener != null) {
                listener.onTabReselect(position);
            }
        });
        return tab;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) return;
        // The bar spans the tab's full width and rises indicatorHeight pixels from this view's
        // bottom edge.
        canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
    }
}
