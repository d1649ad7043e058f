/*
 * Wraps a WebView in the vertical pull-to-refresh base view. Each constructor calls init after the
 * base constructor. init attaches a shared listener that reloads the page and a per-instance
 * chrome client that ends the refresh once loading reaches 100. The pull checks compare the scroll
 * position with the top and with the scaled content height. On API 9 and above, an inner WebView
 * subclass passes its overscroll deltas to OverscrollHelper.
 */
package com.dorvarex.callme.webview.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorvarex.callme.framework.widget.pulltorefresh.PullToRefreshBase;
import com.dorvarex.callme.framework.widget.pulltorefresh.OverscrollHelper;
import com.dorvarex.callme.webview.WebViewResources;

/**
 * Pull-to-refresh for WebView.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    /**
     * Static and shared by all instances, which works because it reloads the WebView of whichever
     * view it is handed.
     */
    private static final OnRefreshListener<WebView> refreshListener = new OnRefreshListener<WebView>() {

        @Override
        public void onRefresh(PullToRefreshBase<WebView> refreshView) {
            refreshView.getRefreshableView().reload();
        }
    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only a progress of exactly 100 ends the refresh. If this chrome client is replaced
            // elsewhere, onRefreshComplete is no longer called here.
            if (newProgress == 100) {
                onRefreshComplete();
            }
        }
    };

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    public PullToRefreshWebView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshWebView(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public PullToRefreshWebView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        init();
    }

    /**
     * Must run after super(...) returns, because refreshableView comes from the base class and the
     * webChromeClient field initializer runs only once the super constructor has finished.
     */
    private void init() {
        // Set the Refresh Listener to WebView
        setOnRefreshListener(refreshListener);
        // Let the Chrome Client do some work
        refreshableView.setWebChromeClient(webChromeClient);
        getHeaderLayout().setPullHintText(getContext().getString(WebViewResources.string.webview_pull_to_refresh));
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected WebView createWebView(Context context, AttributeSet attrs) {

        WebView webView;
        // InternalWebViewSDK9 overrides overScrollBy, which @TargetApi(9) ties to API 9; older
        // systems get a plain WebView.
        if (Build.VERSION.SDK_INT >= 9) {
            webView = new InternalWebViewSDK9(context, attrs);
        } else {
            webView = new WebView(context, attrs);
        }
        webView.setId(WebViewResources.id.webview);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Content height is multiplied by the scale. For example, 1000 at scale 1.5 is 1500, so
        // with an 800-pixel-high view the end is reached at scrollY 700.
        float exactContentHeight = (float) Math.floor(refreshableView.getContentHeight()
                * refreshableView.getScale());
        return refreshableView.getScrollY() >= (exactContentHeight - refreshableView
                .getHeight());
    }

    @Override
    protected void onRestoreRefreshableState(Bundle savedInstanceState) {
        super.onRestoreRefreshableState(savedInstanceState);
        // The WebView's own state is restored from and saved to the same bundle the base class
        // uses.
        refreshableView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveRefreshableState(Bundle saveInstanceState) {
        super.onSaveRefreshableState(saveInstanceState);
        refreshableView.saveState(saveInstanceState);
    }

    @TargetApi(9)
    final class InternalWebViewSDK9 extends WebView {

        InternalWebViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY,
                                       int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                       int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            // Super runs first so the WebView scrolls normally. The helper then gets the same
            // deltas, and super's result is returned unchanged.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX,
                    scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
                    isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshWebView.this, deltaX, scrollX, deltaY,
                    scrollY, getMaxScrollY(), 2,
                    1.5F, isTouchEvent);

            return returnValue;
        }

        private int getMaxScrollY() {
            // Scaled content height minus the height inside the vertical padding, never below 0.
            // For example, content 1000 at scale 1.5 in an 800-pixel view with 20 padding top and
            // bottom gives 1500 - 760 = 740.
            return (int) Math.max(0,
                    Math.floor(refreshableView.getContentHeight()
                            * refreshableView.getScale())
                            - (getHeight() - getPaddingBottom() - getPaddingTop()));
        }
    }
}
