/*
 * Copies the web view module's ids from the app's R into nested classes named by resource kind, so
 * code writes WebViewResources.id.webview instead of going to R. Each field holds the same id as
 * its R entry.
 */
package com.dorvarex.callme.webview;

import com.dorvarex.callme.R;

/**
 * The web view module's resources under the names its code uses.
 */
public final class WebViewResources {
    /**
     * The constructor is private so the outer class is never instantiated; only the static nested
     * classes are used.
     */
    private WebViewResources() {
    }

    public static final class layout {
        public static final int webview_fragment_extend_mn_web = R.layout.webview_fragment_extend_mn_web;
    }

    public static final class id {
        public static final int commonTitleView = R.id.commonTitleView;
        public static final int ptr_webview = R.id.ptr_webview;
        public static final int webview = R.id.webview;
        public static final int webview_drag = R.id.webview_drag;
    }

    public static final class string {
        public static final int download_failed = R.string.download_failed;
        public static final int loading = R.string.loading;
        public static final int url_empty = R.string.url_empty;
        public static final int webview_pull_to_refresh = R.string.webview_pull_to_refresh;
    }
}
