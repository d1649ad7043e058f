/*
 * Declares the operations a hosting screen offers to web page script. These cover reading entry,
 * room, owner and PK data; driving the navigation bar, back button, pull refresh and progress
 * dialog; opening or closing other web views and popups; and pay flow hooks. Some setters also
 * take an IJsApiModule.IJSCallback next to their string argument.
 */
package com.dorvarex.callme.webview.api;

import android.app.Activity;
import android.webkit.ValueCallback;

public interface IJsSupportWebApi {
    /**
     * 获取当前的Activity
     * 该Activity为JS访问的所属Activity
     */
    Activity getActivity();

    String getEntryData();

    void closePKWebView();

    long getChannelId();

    long getSid();

    String getExtendInfo();

    int getGameId();

    /**
     * The json argument is passed as a raw string, and parsing it is left to the implementation.
     */
    void setNavigationBar(String json, IJsApiModule.IJSCallback callback);

    void setNavigationBarAppearance(String values, IJsApiModule.IJSCallback callback);

    /**
     * 触发调用h5
     */
    void invokeJsMethod(String method,final String values);

    String getOwnerName();

    long getOwnerUid();

    int getMyRole();

    String getPKData();

    String getBroadcastData();

    void showPKRank(String url);
    /**
     * 开启另外一个H5页面
     */
    void openNewWebViewPage(String url);
    /**
     * 关闭pw WebView
     */
    void closePopupWebViewWindow();
    /**
     * 显示pw WebView
     */
    void showPopupWebViewWindow(String url, boolean needPassport);

    void showNobleRightButtonMore();

    void hideNobleRightButtonMore();

    void gpPayResult(boolean success);

    void finishJsPayActivity();

    /**
     * ValueCallback<String> is the android.webkit type that WebView.evaluateJavascript uses to
     * deliver a script's result string.
     */
    void loadJavaScript(String js, ValueCallback<String> callback);

    void onShortCutPayDialog(String from, IJsApiModule.IJSCallback cb);

    boolean isJsPayForeground();

    /**
     * 显示返回按钮
     */
    void showBackBtn();
    /**
     * 隐藏返回按钮
     */
    void hideBackBtn();

    /**
     * 设置WebView是否支持下拉刷新
     */
    void enablePullRefresh(boolean isEnabled);

    /**
     * 设置标题
     */
    void setNavigationBarTitle(String title);

    /**
     * 设置右侧按钮
     */
    void setNavigationRightButton(final String json, final IJsApiModule.IJSCallback callback);

    /**
     * 显示进度条
     */
    void showProgressDialog(final String msg , boolean isCancelable ,  int timeOut );
    void hideProgressDialog();

    /**
     * 设置标题title，颜色，title背景色等
     */
    void setTitleWithBackground(String appearance, IJsApiModule.IJSCallback callback);
}
