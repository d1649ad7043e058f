/*
 * Hosts a WebView inside a pull-to-refresh container and drives it through the fragment lifecycle,
 * using settings the two factory methods store in the argument bundle. onCreateView inflates the
 * layout and reads the feature flags. onActivityCreated applies those flags to the WebView,
 * installs the JavaScript bridge and the two clients, and shows the loading dialog. onResume then
 * loads either the inline HTML or the URL. The field currentUrl is shared by the load methods, the
 * client callbacks, pull-to-refresh and the saved state. Activity results for picked or clipped
 * images are converted to JSON on a TaskDispatcher thread and passed back to the main looper. From
 * there they are sent to the page by calling window.unifiedResultToWeb through a javascript: URL.
 * Requests whose host appears in the StaticResourceManager package are answered from local files.
 */
package com.dorvarex.callme.webview.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.dorvarex.callme.commonresource.dialog.NormalDialog;
import com.dorvarex.callme.framework.log.FrameworkLog;
import com.dorvarex.callme.framework.util.AgentUtil;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.framework.util.UrlHashes;
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog;
import com.dorvarex.callme.framework.widget.pulltorefresh.PullToRefreshBase;
import com.dorvarex.callme.laboratory.ILaboratoryService;
import com.dorvarex.callme.webview.WebViewResources;
import com.dorvarex.callme.webview.WebViewUrlCommonParams;
import com.dorvarex.callme.webview.api.IJsApiModule;
import com.dorvarex.callme.webview.api.IJsSupportWebApi;
import com.dorvarex.callme.webview.api.IWebViewFragment;
import com.dorvarex.callme.webview.api.IWebViewUIClient;
import com.dorvarex.callme.webview.api.WebViewFlags;
import com.dorvarex.callme.webview.jsapi.JsApiBridge;
import com.dorvarex.callme.webview.jsapi.JsApiModuleRegistry;
import com.dorvarex.callme.webview.model.LocalStaticResInfo;
import com.dorvarex.callme.webview.title.CommonTitleView;
import com.dorvarex.callme.webview.util.StaticResourceManager;
import com.dorvarex.callme.webview.util.TaskDispatcher;
import com.dorvarex.callme.webview.util.ThumbnailUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.FP;
import tv.athena.util.NetworkUtils;
import tv.athena.util.AppInfo;

public class WebViewFragment extends Fragment implements IWebViewFragment {
    /**
     * Cached in onCreate. Keys read here are "load_url", "load_data", "web_view_feature",
     * "is_half_dlg_style" and "request_header".
     */
    private Bundle arguments;

    /**
     * False by default, so onCreateView disables pulling unless setEnablePullRefresh(true) was
     * called before the view was created. When it is restored from saved state, a missing key
     * counts as true.
     */
    private boolean pullEnabled = false;
    /**
     * Records the user's last choice in the certificate-error dialog: true after Continue, false
     * after Cancel.
     */
    private boolean sslProceed = false;
    /**
     * Set by onShowFileChooser and answered in onActivityResult for request 2001, with a
     * one-element array holding the picked Uri or null.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Starts true, but applyWebViewFeatures overwrites it from flag 32 before the loading dialog
     * is first shown.
     */
    private boolean loadingEnabled = true;
    /**
     * Chooses the device-style suffix that applyWebViewFeatures appends to the user agent: 2 when
     * true, 1 when false.
     */
    private boolean halfDlgStyle = false;

    private String currentUrl;
    private View rootView;
    private CommonTitleView titleView;
    private PullToRefreshWebView pullToRefreshWebView;
    private WebView webView;
    private View dragView;
    private LoadingDialog loadingDialog;

    /**
     * Bound to the main looper, so results computed on TaskDispatcher threads touch the WebView
     * only on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Pulling down reloads currentUrl. Pulling up does nothing, since enablePullRefresh only ever
     * turns on PULL_FROM_START.
     */
    private PullToRefreshBase.OnRefreshListener2<WebView> refreshListener = new PullToRefreshBase.OnRefreshListener2<WebView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
            // When offline, no load is attempted. The spinner is collapsed after 500 ms on the
            // calling thread's looper, so the pull gesture still shows brief feedback.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                new Handler().postDelayed(() -> completeRefresh(), 500);
                return;
            }
            if (webView != null) {
                // The download listener is cleared for the reload. onPageFinished reinstalls it
                // through setupDownloadListener.
                webView.setDownloadListener(null);
            }
            loadUrl(getCurrentUrl());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
        }

        private void completeRefresh() {
            pullToRefreshWebView.onRefreshComplete();
        }
    };

    private WebViewClient webViewClient;
    private WebChromeClient chromeClient;
    private DownloadListener downloadListener;
    private IWebViewUIClient uiClient;
    private final WebViewFlags feature = new WebViewFlags();
    private JsApiBridge jsApiBridge;
    private IJsSupportWebApi jsSupportApi;

    /**
     * The URL is run through buildWebViewUrl and then UrlHashes.encodeUrl before being stored. A
     * non-empty data string takes priority over the URL in onResume.
     */
    public static WebViewFragment createWithData(String url, String data,
                                                 WebViewFlags flags, boolean halfDialog) {
        final String loadUrl = WebViewUrlCommonParams.buildWebViewUrl(url);

        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        String encodeUrl = UrlHashes.encodeUrl(loadUrl);
        bundle.putString("load_url", encodeUrl);
        bundle.putString("load_data", data);
        bundle.putInt("web_view_feature", flags.getFlags());
        bundle.putBoolean("is_half_dlg_style", halfDialog);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    /**
     * Same as createWithData but without inline data or the half-dialog flag, so halfDlgStyle
     * stays false.
     */
    public static WebViewFragment createWithUrl(final String inUrl,
                                                final int flags) {

        final String loadUrl = WebViewUrlCommonParams.buildWebViewUrl(inUrl);

        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        String encodeUrl = UrlHashes.encodeUrl(loadUrl);
        bundle.putString("load_url", encodeUrl);
        bundle.putInt("web_view_feature", flags);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view can be created again after the detach/attach in onRenderProcessGone. In that
        // case the previous WebView is destroyed before the field is replaced with the new one.
        View view = inflater.inflate(WebViewResources.layout.webview_fragment_extend_mn_web, container, false);
        if (null != webView) {
            webView.destroy();
        }
        titleView = view.findViewById(WebViewResources.id.commonTitleView);
        dragView = view.findViewById(WebViewResources.id.webview_drag);
        pullToRefreshWebView = view.findViewById(WebViewResources.id.ptr_webview);
        pullToRefreshWebView.setOnRefreshListener(refreshListener);
        webView = pullToRefreshWebView.getRefreshableView();

        // Remote debugging is enabled only when isWebDebugEnabled passes all three of its gates.
        WebView.setWebContentsDebuggingEnabled(isWebDebugEnabled());

        // A stored value of 0 leaves feature at the default WebViewFlags value instead of clearing
        // it.
        int flag = arguments.getInt("web_view_feature");
        if (flag != 0) {
            feature.setFlags(flag);
        }
        // Uses pullEnabled as it stands at this moment, so a later setEnablePullRefresh call has
        // no effect here. enablePullRefresh changes the mode directly instead.
        if (!pullEnabled) {
            pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        halfDlgStyle = arguments.getBoolean("is_half_dlg_style", false);
        rootView = view;
        return view;
    }

    /**
     * Returns true only in debug mode, when the laboratory service is registered, and when its
     * web-debug switch is on.
     */
    private boolean isWebDebugEnabled() {
        if (!BasicConfig.debugMode) {
            return false;
        }
        ILaboratoryService laboratoryService = tv.athena.core.axis.ServiceAxis.getService(ILaboratoryService.class);
        if (laboratoryService == null) {
            return false;
        }
        return laboratoryService.isWebViewDebugOpen(BasicConfig.INSTANCE.requireAppContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // currentUrl is restored from the URL the WebView actually showed, re-encoded so it
            // compares equal in onResume. A restored true value leaves the mode set in
            // onCreateView unchanged.
            currentUrl = UrlHashes.encodeUrl(savedInstanceState.getString("current_url"));
            pullEnabled = savedInstanceState.getBoolean("WEB_VIEW_PULL", true);
            if (!pullEnabled) {
                pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }

        // Order matters here. applyWebViewFeatures sets loadingEnabled and the JavaScript setting
        // first, the bridge needs jsSupportApi to be set already, and the loading dialog is shown
        // last only if flag 32 enabled it.
        applyWebViewFeatures();
        setupJsBridge();
        setupWebViewClient();
        setupChromeClient();

        if (loadingEnabled) {
            showLoadingDialog();
        }
    }
    /**
     * 需要加载数据
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        // Inline HTML is reloaded on every resume. Otherwise currentUrl is preferred over the
        // argument URL. For example, on the first resume currentUrl is null, so load_url is loaded
        // and becomes currentUrl. On a later resume the WebView already has a URL, so nothing
        // reloads. After the view is recreated, the new WebView has no URL, so currentUrl loads
        // again.
        webView.onResume();
        super.onResume();
        String data = arguments.getString("load_data");
        if (!FP.empty(data)) {
            loadHtmlData(data);
            return;
        }

        String urlForLoad;
        if (null != getCurrentUrl()) {
            urlForLoad = getCurrentUrl();
        } else {
            String url = arguments.getString("load_url");
            urlForLoad = url;
        }
        if (urlForLoad.equals(currentUrl) && webView.getUrl() != null) {
            return;
        }

        // When the header map is present but empty or null, nothing is loaded.
        if (arguments.containsKey("request_header")) {
            final HashMap<String, String> additionalHttpHeaders = (HashMap) arguments.getSerializable("request_header");
            if (additionalHttpHeaders != null && !additionalHttpHeaders.isEmpty()) {
                loadUrl(urlForLoad, additionalHttpHeaders);
            }
        } else {
            loadUrl(urlForLoad);
        }
    }

    @Override
    public void onPause() {
        if (null == webView) {
            return;
        }
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Pauses the WebView's own processing while the fragment is not visible. onResume
            // starts it again.
            webView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's actual URL rather than currentUrl. onActivityCreated restores it.
        outState.putString("current_url", webView.getUrl());
        outState.putBoolean("WEB_VIEW_PULL", pullEnabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 7100 reloads currentUrl, and 7200 calls the page's reshPart function. Both
        // return early. Request 2001 answers the file chooser and then falls through. Because 2001
        // is outside 6101–6899, it also reaches handleOtherResult, where handleClipResult maps it
        // to type 0 and sendBase64ImageToWeb ignores it.
        if (requestCode == 7100) {
            loadUrl(currentUrl);
            return;
        } else if (requestCode == 7200) {
            if (webView != null) {
                // 刷新新版本的H5
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    webView.loadUrl("javascript:reshPart()");
                } else {
                    try {
                        // evaluateJavascript is used from API 19 on. If it throws, the script runs
                        // as a javascript: URL instead.
                        webView.evaluateJavascript("javascript:reshPart()", null);
                    } catch (Exception e) {
                        KLog.error("WebViewFragment", "", e, new Object[0]);
                        webView.loadUrl("javascript:reshPart()");
                    }
                }
            }
            return;
        } else if (requestCode == 2001) {
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (fileCallback != null) {
                fileCallback.onReceiveValue(new Uri[]{result});
            }
        }

        //捕获到系统拍照功能result
        if (requestCode > 6100 && requestCode < 6900) {
            handlePictureTakerResult(requestCode, resultCode, data);
        } else {
            // Codes outside the picture-taker range go here. Only RESULT_OK results that carry
            // data are processed further.
            handleOtherResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the inflated root from its container if it is still attached there.
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: hide the dialog, drop the refresh listener, remove the ActivityBridge
        // interface and the download listener, and take the WebView out of its parent. Only then
        // are the bridge released and the WebView destroyed. Nulling the field turns later load,
        // script and result calls into no-ops through their null checks.
        if (loadingEnabled) {
            hideLoading();
        }
        if (null != pullToRefreshWebView) {
            pullToRefreshWebView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2) null);
        }
        if (null != webView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface("YYClient");
            }
            webView.setDownloadListener(null);
            ViewGroup parentView = ((ViewGroup) webView.getParent());
            if (parentView != null) {
                parentView.removeView(webView);
            }
            // Both calls are inside the try, so a failure in either is only logged and
            // super.onDestroy still runs.
            try {
                jsApiBridge.release();
                webView.destroy();
            } catch (Throwable throwable) {
                KLog.warn("WebViewFragment", "webview destroy error!!!", throwable);
            }
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void setEnablePullRefresh(boolean isEnabled) {
        // Only stores the value. It takes effect in onCreateView or when state is saved, unlike
        // enablePullRefresh.
        pullEnabled = isEnabled;
    }

    @Override
    public void setWebViewUIClient(final IWebViewUIClient uiClient) {
        this.uiClient = uiClient;
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    public void loadUrl(final String inUrl) {
        if (null == webView) {
            return;
        }
        if (FP.empty(inUrl)) {
            Toast.makeText(AppInfo.appContext, getString(WebViewResources.string.url_empty), Toast.LENGTH_LONG).show();
            return;
        }
        loadResolvedUrl(UrlHashes.encodeUrl(inUrl));
    }

    @Override
    public void loadUrl(final String inUrl, final HashMap<String, String> additionalHttpHeaders) {
        if (null == webView) {
            return;
        }
        if (FP.empty(inUrl)) {
            Toast.makeText(getActivity().getApplicationContext(), getString(WebViewResources.string.url_empty), Toast.LENGTH_LONG).show();
            return;
        }
        loadResolvedUrlWithHeaders(UrlHashes.encodeUrl(inUrl), additionalHttpHeaders);
    }

    @Override
    public void loadJavaScript(String javaScritpt, ValueCallback<String> resultCallback) {
        if (webView != null) {
            try {
                webView.evaluateJavascript(javaScritpt, resultCallback);
            } catch (Exception e) {
                KLog.error("WebViewFragment", "", e, new Object[0]);
                KLog.info("WebViewFragment", "switch to call loadUrl");
                webView.loadUrl(javaScritpt);
            }
        }
    }

    @Override
    public void addJsApiModule(IJsApiModule jsApiModule) {
        // Modules added before onActivityCreated are dropped, because jsApiBridge does not exist
        // until setupJsBridge runs.
        if (jsApiBridge != null)
            jsApiBridge.addModule(jsApiModule);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJsInterface(Object object, String name) {
        if (null == webView) {
            return;
        }
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void enablePullRefresh(final boolean enabled) {
        if (enabled) {
            pullToRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void setIJsSupportWebApi(final IJsSupportWebApi jsSupportApi) {
        this.jsSupportApi = jsSupportApi;
    }

    /**
     * The bridge captures whatever jsSupportApi holds at this point, so setIJsSupportWebApi must
     * be called before onActivityCreated. Every module in the registry is copied in, and the page
     * reaches the bridge as AndroidJSInterfaceV2.
     */
    private void setupJsBridge() {
        if (null == webView) {
            return;
        }
        jsApiBridge = new JsApiBridge(webView, jsSupportApi);
        Map<String, IJsApiModule> modules = JsApiModuleRegistry.INSTANCE.getModules();
        if (modules != null && modules.size() > 0) {
            for (Map.Entry<String, IJsApiModule> entry : modules.entrySet()) {
                jsApiBridge.addModule(entry.getValue());
            }
        }
        webView.addJavascriptInterface(jsApiBridge, "AndroidJSInterfaceV2");
    }

    protected void setupChromeClient() {
        if (null == webView) {
            return;
        }

        // The client is created once and reused if the view is recreated. It reads uiClient when
        // each callback fires, so setWebViewUIClient can be called at any time.
        if (null == chromeClient) {
            chromeClient = new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (null != uiClient) {
                        uiClient.onReceivedTitle(view, title);
                    }
                    super.onReceivedTitle(view, title);
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                    // Kept so onActivityResult can deliver the chosen file for request 2001.
                    fileCallback = callback;
                    return super.onShowFileChooser(webView, callback, fileChooserParams);
                }
            };
        }

        webView.setWebChromeClient(chromeClient);
    }

    protected void setupWebViewClient() {
        if (null == webView) {
            return;
        }

        // Created once and reused across view recreation, like the chrome client.
        if (null == webViewClient) {
            webViewClient = new WebViewClient() {

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                    KLog.warn("WebViewFragment", "onReceivedSslError error=" + error);

                    if (null != getActivity()) {
                        new NormalDialog.Builder()
                                .message("The current web site certificate is illegal or contains errors, whether it is trusted and continues to visit?")
                                .cancelText("Cancel")
                                .confirmText("Continue")
                                .cancelable(false)
                                .onCancelListener(new NormalDialog.Builder.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        sslProceed = false;
                                        KLog.info("WVJSBridgeClient", "onReceivedSslError onCancel");
                                        handler.cancel();
                                    }
                                })
                                .onConfirmListener(new NormalDialog.Builder.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        KLog.info("WVJSBridgeClient", "onReceivedSslError onOk");
                                        sslProceed = true;
                                        handler.proceed();
                                    }
                                })
                                .build()
                                .show(getActivity());
                    } else {
                        handler.cancel();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (null != uiClient) {
                        uiClient.onPageFinished(view, url);
                    }

                    super.onPageFinished(view, url);
                    if (null != webView) {
                        webView.getSettings().setBlockNetworkImage(false);
                    }

                    if (null != pullToRefreshWebView) {
                        pullToRefreshWebView.onRefreshComplete();
                    }
                    setupDownloadListener();
                    if (loadingEnabled) {
                        hideLoading();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean handled = false;
                    if (null != uiClient) {
                        handled = uiClient.shouldOverrideUrlLoading(view, url);
                    }
                    if (handled) {
                        return true;
                    }

                    if (!FP.empty(url) && url.startsWith("http")) {
                        currentUrl = url;
                    }

                    if (null != view && !FP.empty(url)
                            && (url.startsWith("http://") || url.startsWith("https://"))) {
                        view.loadUrl(url);
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                @Nullable
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // The query is stripped before the lookup. A null local response lets the
                    // request go to the network.
                    WebResourceResponse resourceResponse = interceptLocalRequest(request.getUrl().toString());
                    return resourceResponse != null ? resourceResponse : super.shouldInterceptRequest(view, request);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (null != uiClient) {
                        uiClient.onPageStarted(view, url, favicon);
                    }
                    hideLoading();
                    super.onPageStarted(view, url, favicon);
                    if (null != url && !url.contains("file://")) {
                        currentUrl = url;
                    }
                }

                @Override
                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                    int keyCode = event.getKeyCode();
                    // Returning true for Back keeps the WebView from handling it, leaving the key
                    // to the host.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return super.shouldOverrideKeyEvent(view, event);
                }


                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    // The dead WebView cannot be used again: the view is built anew, onCreateView
                    // destroys the old WebView, the new one is set up and onResume loads currentUrl.
                    getParentFragmentManager().beginTransaction().detach(WebViewFragment.this).commitNowAllowingStateLoss();
                    getParentFragmentManager().beginTransaction().attach(WebViewFragment.this).commitNowAllowingStateLoss();
                    // Returning true reports that the crash was handled, so the app keeps running
                    // while the detach and attach rebuild the view.
                    return true;
                }
            };
        }
        webView.setWebViewClient(webViewClient);
    }

    /**
     * A listener passed to setDownloadListener is reused. Otherwise a default one opens the URL
     * with ACTION_VIEW. Because this runs from onPageFinished, a new listener only takes effect
     * after the next page finishes loading.
     */
    protected void setupDownloadListener() {
        if (null == webView) {
            return;
        }
        if (null == downloadListener) {
            downloadListener = new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    KLog.info("WebViewFragment", "url=" + url);
                    KLog.info("WebViewFragment", "userAgent=" + userAgent);
                    KLog.info("WebViewFragment", "contentDisposition=" + contentDisposition);
                    KLog.info("WebViewFragment", "mimetype=" + mimetype);
                    KLog.info("WebViewFragment", "contentLength=" + contentLength);

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    if (null != getActivity()) {
                        // If no activity can open the URL, a download-failed toast is shown
                        // instead of starting an activity.
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            KLog.info("WebViewFragment", "can not found activity by this intent:" + intent);
                            Toast.makeText(getActivity().getApplicationContext(), getString(WebViewResources.string.download_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
        }

        webView.setDownloadListener(downloadListener);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void applyWebViewFeatures() {
        if (null == webView) {
            KLog.warn("WebViewFragment", "warnning: fail apply webview feature, target webview is null.");
            return;
        }

        // 是否自带的loading ui
        if (feature.hasFlags(32)) {
            loadingEnabled = true;
        } else {
            loadingEnabled = false;
        }

        // 设置是否有背景
        if (feature.hasFlags(16)) {
            // Flag 16 makes the background transparent, including alpha on an existing background
            // drawable.
            webView.setBackgroundColor(0);
            if (null != webView.getBackground()) {
                webView.getBackground().setAlpha(0);
            }
        }

        // 设置js_bridge
        try {
            if (feature.hasFlags(1)) {
                // Without flag 1, JavaScript stays off, so page scripts, the bridges and the
                // javascript: URLs this class loads do not run.
                webView.addJavascriptInterface(new ActivityBridge(getActivity()), "YYClient");
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                webView.getSettings().setJavaScriptEnabled(false);
            }
        } catch (Throwable e) {
            KLog.info("WebViewFragment", "", e);
        }

        // 是否采用缓存
        if (feature.hasFlags(2)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            }
        } else {
            // Without flag 2, every load bypasses the cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // 是否清除表单
        if (feature.hasFlags(4)) {
            webView.clearFormData();
        }
        // 是否清除WebView历史
        if (feature.hasFlags(8)) {
            webView.clearHistory();
        }
        // 关闭长按
        if (feature.hasFlags(64)) {
            if (webView instanceof View) {
                // With flag 64, long clicks are consumed before the WebView's default long-press
                // handling runs.
                webView.setOnLongClickListener(v -> alwaysConsumeLongClick(v));
            }
        }

        webView.getSettings().setBuiltInZoomControls(false);//隐藏缩放按钮
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The user agent becomes "<default UA> <agent>/<style>". For example, agent "X" in
        // half-dialog style gives "<default UA> X/2". Nothing is appended when the agent is empty.
        if (!FP.empty(AgentUtil.getAgent())) {
            StringBuilder value = new StringBuilder(webView.getSettings().getUserAgentString());
            value.append(" " + AgentUtil.getAgent());
            int deviceStyle = halfDlgStyle ? 2 : 1;
            value.append("/" + deviceStyle);
            KLog.debug("webview", "agent: " + value.toString());
            webView.getSettings().setUserAgentString(value.toString());
        }
    }

    // 判空&是否销毁判断要放到外层
    @Override
    public void showLoadingDialog() {
        // Returns without showing anything while the host activity is missing, destroyed or
        // finishing. The dialog is built once, reused, and never shown twice.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog.Builder()
                    .text(getString(WebViewResources.string.loading))
                    .canceledOnTouchOutside(true)
                    .build();
        }
        KLog.debug("WebViewFragment", "showLoadingDialog");
        if (!isLoadingDialogShowing()) {
            loadingDialog.show(this);
        }
    }

    private boolean isLoadingDialogShowing() {
        // getDialog is null until the dialog has been shown, so that case counts as not showing.
        if (null == loadingDialog || null == loadingDialog.getDialog()) {
            return false;
        }
        return loadingDialog.getDialog().isShowing();
    }

    @Override
    public void hideLoading() {
        if (isLoadingDialogShowing()) {
            loadingDialog.dismiss();
        }
        KLog.debug("WebViewFragment", "hideLoading");
    }

    private void loadResolvedUrl(final String inUrl) {
        if (null == webView) {
            return;
        }

        currentUrl = inUrl;
        webView.getSettings().setBlockNetworkImage(true);
        boolean shouldReload = webView.getUrl() != null
                && (currentUrl.equals(webView.getUrl())
                || webView.getUrl().equals(currentUrl + "#/"));
        if (shouldReload) {
            webView.reload();
        } else {
            webView.loadUrl(inUrl);
        }
    }

    /**
     * Same decision as loadResolvedUrl, but a fresh load sends the extra headers with the request.
     */
    private void loadResolvedUrlWithHeaders(final String inUrl,
                                            final HashMap<String, String> additionalHttpHeaders) {
        if (null == webView) {
            return;
        }

        currentUrl = inUrl;
        webView.getSettings().setBlockNetworkImage(true);
        boolean shouldReload = webView.getUrl() != null
                && (currentUrl.equals(webView.getUrl())
                || webView.getUrl().equals(currentUrl + "#/"));
        if (shouldReload) {
            webView.reload();
        } else {
            webView.loadUrl(inUrl, additionalHttpHeaders);
        }
    }

    private WebResourceResponse interceptLocalRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            int idx = url.indexOf("?");
            return idx != -1 ? this.buildLocalResponse(url.substring(0, idx)) : this.buildLocalResponse(url);
        }
    }

    /**
     * Returns null, leaving the request to the network, when no local path resolves, the file is
     * missing, or no MIME type is found. Otherwise the open file stream becomes the response body,
     * labelled utf-8.
     */
    private WebResourceResponse buildLocalResponse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            String path = this.resolveLocalPath(url);
            if (!TextUtils.isEmpty(path)) {
                try {
                    if ((new File(path)).exists()) {
                        String mimeType = this.resolveMimeType(path);
                        if (!TextUtils.isEmpty(mimeType)) {
                            FileInputStream fileInputStream = new FileInputStream(new File(path));
                            return new WebResourceResponse(mimeType, "utf-8", fileInputStream);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Asks URLConnection.guessContentTypeFromName first and falls back to the extension table. The
     * result is "" when neither knows the type.
     */
    private String resolveMimeType(String path) {
        String retuVal = "";
        if (!TextUtils.isEmpty(path)) {
            try {
                retuVal = URLConnection.guessContentTypeFromName(path);
            } catch (Exception exception) {
                exception.printStackTrace();
                FrameworkLog.logWithoutThrowable("WebViewFragment", "getMimeType " + exception.getStackTrace());
            }

            if (TextUtils.isEmpty(retuVal)) {
                retuVal = this.guessMimeByExtension(path);
            }
        }

        FrameworkLog.logError("WebViewFragment", path + ", getMimeType: " + retuVal);
        return retuVal;
    }

    /**
     * Matches on the file ending only. An extension in neither lookup yields "", which makes
     * buildLocalResponse fall back to the network.
     */
    private String guessMimeByExtension(String path) {
        String retuVal = "";
        if (path.endsWith(".html")) {
            retuVal = "text/html";
        } else if (path.endsWith(".js")) {
            retuVal = "text/javascript";
        } else if (path.endsWith(".json")) {
            retuVal = "application/json";
        } else if (path.endsWith(".css")) {
            retuVal = "text/css";
        } else if (path.endsWith(".png")) {
            retuVal = "image/png";
        } else if (path.endsWith(".bmp")) {
            retuVal = "image/bmp";
        } else if (path.endsWith(".ico")) {
            retuVal = "image/vnd.microsoft.icon";
        } else if (path.endsWith(".ttf")) {
            retuVal = "font/ttf";
        } else if (path.endsWith(".otf")) {
            retuVal = "font/otf";
        } else if (path.endsWith(".txt")) {
            retuVal = "text/plain";
        } else if (path.endsWith(".xml")) {
            retuVal = "text/xml";
        }

        return retuVal;
    }

    private String resolveLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            String[] urlPaths = url.split("://");
            String path = "";
            String domain = "";
            if (urlPaths.length > 1) {
                int index = urlPaths[1].indexOf("/");
                path = urlPaths[1].substring(index);
                domain = urlPaths[1].substring(0, index);
            }

            LocalStaticResInfo info = StaticResourceManager.INSTANCE.getLocalStaticResInfo();
            if (!TextUtils.isEmpty(info.getMd5Str()) && info.getDomainList() != null && info.getDomainList().contains(domain)) {
                StringBuilder builder = new StringBuilder();
                if (info.getIndexRouter() != null && info.getIndexRouter().contains(path)) {
                    builder.append(info.getStaticDir());
                    builder.append(File.separator);
                    builder.append("index.html");
                } else {
                    builder.append(info.getStaticDir());
                    builder.append(path);
                }

                FrameworkLog.logError("WebViewFragment", "getIndexRouter result " + builder.toString());
                return builder.toString();
            } else {
                return null;
            }
        }
    }

    /**
     * Network images stay blocked until onPageFinished, as with URL loads.
     */
    private void loadHtmlData(String inData) {
        if (null == webView) {
            return;
        }

        webView.getSettings().setBlockNetworkImage(true);
        webView.loadData(inData, "text/html", "utf-8");
    }

    private String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * A cancelled result or missing data sends type 0, code 2 with data [] immediately, as
     * unifiedResultToWeb('0','{"code":2,"message":"","data":[]}'). Otherwise 6101 and 6103 read a
     * path array, 6102 reads one path, and the rest of the range becomes type 0 with no paths.
     * Thumbnails are built off the main thread.
     */
    private void handlePictureTakerResult(int requestCode, int resultCode, Intent data) {
        if (webView == null)
            return;

        int type = 0;
        final String[] paths;
        String errMsg = "";
        // 设置默认的错误码
        int code = 2;
        if (resultCode == Activity.RESULT_CANCELED || null == data) {
            String toWebContent = "[]";
            toWebContent = String.format("javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}",
                    type, code, errMsg, toWebContent);

            KLog.info("WebViewFragment","[handlePictureTaker].[cancel]");
            webView.loadUrl(toWebContent);
            return;
        }

        switch (requestCode) {
            case 6101:
                paths = data.getStringArrayExtra("portrait_clip_key");
                type = 1;
                break;
            case 6102:
                paths = new String[]{data.getStringExtra("portrait_clip_key")};
                type = 2;
                break;
            case 6103:
                paths = data.getStringArrayExtra("portrait_clip_key");
                type = 3;
                break;
            default:
                type = 0;
                paths = new String[0];
        }
        final int finalType = type;
        final String[] finalPaths = paths;
        TaskDispatcher.getInstance().post(() -> postThumbnailsToWeb(finalPaths, finalType), 0);
    }

    /**
     * 获取缩略图并传输Web
     *
     * @param finalPaths
     */
    private void postThumbnailsToWeb(String[] finalPaths, int finalType) {
        // When FP.empty reports no paths, code 2 and "[]" are sent. Otherwise the ThumbnailUtil
        // JSON goes with code 1. The WebView call is posted back to the main looper.
        String base64Img = "[]";
        int finalCode;
        if (FP.empty(finalPaths)) {
            finalCode = 2;
        } else {
            base64Img = ThumbnailUtil.toJsonString(finalPaths);
            finalCode = 1;
        }
        // 将base64图直接调用javascript，且在主线程中
        if (handler != null) {
            final int fType = finalType;
            final int fCode = finalCode;
            final String fImage = base64Img;
            handler.post(() -> sendPictureResultToWeb(fType, fCode, fImage));
        }
    }

    /**
     * 将获取到的图片回传给web
     *
     * @param finalType
     * @param finalCode
     * @param base64Img
     */
    private void sendPictureResultToWeb(int finalType, int finalCode, String base64Img) {
        if (null != webView) {
            // The data is placed raw inside a single-quoted JSON string, so the page receives
            // {code, message, data} as text.
            String toWebContent = String.format("javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}",
                    finalType, finalCode, "", base64Img);
            KLog.info("WebViewFragment","[handlePictureTaker].type=" + finalType + ",len=" + toWebContent.length());
            webView.loadUrl(toWebContent);
        }
    }

    /**
     * 处理别的界面的result
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void handleOtherResult(int requestCode, int resultCode, Intent data) {
        // The encoding runs on a TaskDispatcher thread, keeping file reading off the UI thread.
        if (data != null && resultCode == Activity.RESULT_OK) {

            //将得到的图片等等进行base64位
            TaskDispatcher.getInstance().post(() -> handleClipResult(requestCode, data), 0);
        }
    }

    /**
     * 处理图片裁剪等图片处理后的结果
     *
     * @param requestCode
     * @param data
     */
    private void handleClipResult(int requestCode, Intent data) {
        // 2010 maps to type 3 and 2011 to type 2, both from a path array. 3010 maps to type 4 and
        // 3011 to type 5, both from a single path. Any other code leaves type 0 and a null encode,
        // which sendBase64ImageToWeb discards.
        String encode = null;
        int type = 0;
        switch (requestCode) {
            case 2010:
                encode = buildThumbnailJson(data.getStringArrayExtra("portrait_clip_key"));
                type = 3;
                break;
            case 2011:
                encode = buildThumbnailJson(data.getStringArrayExtra("portrait_clip_key"));
                type = 2;
                break;
            case 3010:
                String path = data.getStringExtra("portrait_clip_key");
                encode = buildThumbnailJson(new String[]{path});
                type = 4;
                break;
            case 3011:
                String videoCover = data.getStringExtra("portrait_clip_key");
                encode = buildThumbnailJson(new String[]{videoCover});
                type = 5;
                break;
        }

        if (handler != null) {
            String finalEncode = encode;
            int finalType = type;
            handler.post(() -> sendBase64ImageToWeb(finalEncode, finalType));
        }
    }

    private void sendBase64ImageToWeb(String encode, int type) {
        final int finalType = type;
        // Results with no JSON, no WebView or an unmapped type (0) are dropped.
        if (FP.empty(encode) || webView == null || type == 0) {
            return;
        }
        // Unlike the picture-taker format, the page receives the bare thumbnail array, parsed with
        // JSON.parse.
        String toWebContent = String.format("javascript:try{window.unifiedResultToWeb('%s',JSON.parse('%s'));}catch(e){if(console)console.log(e)}",
                finalType, encode);
        KLog.info("WebViewFragment","[base64ImageToWeb].type=" + finalType + ",len=" + toWebContent.length());
        webView.loadUrl(toWebContent);
    }

    /**
     * 获取图的json
     *
     * @param paths
     * @return Json
     */
    private String buildThumbnailJson(String[] paths) {
        // Paths whose ThumbnailUtil object is null are skipped. For example, three paths with one
        // unreadable give an array of two. Null is returned when the input is empty or nothing
        // converted.
        if (paths == null || paths.length <= 0) {
            return null;
        }
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            final JSONObject obj = ThumbnailUtil.toJsonObject(path);
            if (obj != null) {
                jArray.put(obj);
            }
        }
        //将android读取到的图片转化给web需要的字符串
        String encode = null;
        if (jArray.length() > 0) {
            KLog.info("handleThumbnailRetToWeb", "[ReturnBase64ImgToWeb].imgSizes=" + jArray.length());
            return jArray.toString();
        }
        return encode;
    }



    /**
     * 用于获取fragment的标题栏
     */
    public CommonTitleView getTitleView() {
        return titleView;
    }

    /**
     * 支持H5调用
     * @param method
     * @param data
     */
    public void invokeJsApi(String method, String data) {
        // Does nothing before onActivityCreated has created the bridge or after the bridge field
        // is unset.
        if (jsApiBridge != null) {
            jsApiBridge.invoke(method, data);
        }
    }

    /**
     * 禁止长按事件
     * @param v
     * @return
     */
    private static boolean alwaysConsumeLongClick(View v) {
        // Returning true marks the long click as consumed.
        return true;
    }

    /**
     * Added to the page only when flag 1 is set. It holds the activity captured when
     * applyWebViewFeatures ran, and finishActivity lets the page close it.
     */
    class ActivityBridge {
        Activity activity;

        ActivityBridge(Activity activity) {
            this.activity = activity;
        }

        // h5-finishActivity
        @JavascriptInterface
        public void finishActivity() {
            activity.finish();
        }
    }

    @Override
    public Fragment getWebViewFragment() {
        // Lets callers holding only the interface add the fragment to a transaction.
        return this;
    }
}
