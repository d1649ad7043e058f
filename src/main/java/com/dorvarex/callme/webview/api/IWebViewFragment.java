/*
 * Lets other modules drive an embedded web page screen. Through it they load urls, with or without
 * extra HTTP headers, run JavaScript with a result callback, and register JS api modules and plain
 * JS interfaces. They can also attach a UI client and a download listener, switch pull-to-refresh
 * and show or hide a loading dialog. getWebViewFragment returns the Fragment to place in a layout.
 */
package com.dorvarex.callme.webview.api;

import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * A web page screen that other modules embed.
 */
public interface IWebViewFragment {
    WebView getWebView();

    void setEnablePullRefresh(boolean isEnabled);

    void setWebViewUIClient(IWebViewUIClient uiClient);

    void setDownloadListener(DownloadListener listener);

    void loadUrl(String url);

    void loadUrl(String url, HashMap<String, String> additionalHttpHeaders);

    void loadJavaScript(String javaScript, ValueCallback<String> resultCallback);

    void addJsApiModule(IJsApiModule jsApiModule);

    void addJsInterface(Object object, String name);

    void enablePullRefresh(boolean enabled);

    void setIJsSupportWebApi(IJsSupportWebApi jsSupportApi);

    void showLoadingDialog();

    void hideLoading();

    Fragment getWebViewFragment();
}
