/*
 * Rewrites a URL before it is loaded in a WebView. buildWebViewUrl passes it through a fixed chain
 * of private steps, and each step takes the previous result. First, in debuggable builds, the
 * hamo.tv host may be swapped for the preview host. Then countryCode, simCountryCode and language
 * parameters are added. Last, a ticket parameter the URL already has is filled for hamo.tv hosts.
 * Each parameter step falls back to its input when UrlParamUtil returns an empty string.
 */
package com.dorvarex.callme.webview;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;

import com.dorvarex.callme.framework.util.UrlParamUtil;

import tv.athena.util.LocaleUtil;
import tv.athena.util.AppInfo;
import tv.athena.util.pref.CommonPref;
import tv.athena.klog.api.KLog;
import tv.athena.auth.api.AuthFacade;

public class WebViewUrlCommonParams {
    private static String toPreviewUrl(String url) {
        // Rewrites only in debuggable builds with the webview_preview_setting preference on.
        // String.replace changes every occurrence anywhere in the URL, not just in the host.
        if (AppInfo.isDebuggable && !TextUtils.isEmpty(url) && CommonPref.instance().getBoolean("webview_preview_setting", false)) {
            if (url.contains("m-test.hamo.tv")) {
                url = url.replace("m-test.hamo.tv", "m-preview.hamo.tv");
            } else if (url.contains("m.hamo.tv")) {
                url = url.replace("m.hamo.tv", "m-preview.hamo.tv");
            }
        }
        KLog.info("WebViewUrlCommonParams", "previewurl:" + url);
        return url;
    }

    /**
     * 给url追加预览环境、国家码、语言及ticket参数
     */
    public static String buildWebViewUrl(String url) {
        KLog.info("WebViewUrlCommonParams", "webview input url:" + url);
        url = toPreviewUrl(url);
        url = appendCountryCode(url);
        url = appendSimCountryCode(url);
        url = appendLanguage(url);
        // 日志中不输出ticket
        String urlWithoutTicket = url;
        // The copy is taken before the ticket is set, so the final log line never contains the
        // one-time password.
        url = appendTicket(url);
        KLog.info("WebViewUrlCommonParams", "webview final url:" + urlWithoutTicket);
        return url;
    }

    private static String appendCountryCode(String url) {
        String newUrl = UrlParamUtil.addParam(url, "countryCode",
                LocaleUtil.getCountryCode());
        return !TextUtils.isEmpty(newUrl) ? newUrl : url;
    }
    private static String appendSimCountryCode(String url) {
        // Uses the same locale country code as countryCode. Only when that is empty in a
        // debuggable build is the stored simCountryCode preference used instead.
        String countryCode = LocaleUtil.getCountryCode();
        if(TextUtils.isEmpty(countryCode) && AppInfo.isDebuggable) {
            String simCountryCode = CommonPref.instance().getString("simCountryCode");
            if(!TextUtils.isEmpty(simCountryCode)) {
                countryCode = simCountryCode;
            }
        }
        String newUrl = UrlParamUtil.addParam(url, "simCountryCode", countryCode);
        return !TextUtils.isEmpty(newUrl) ? newUrl : url;
    }

    private static String appendLanguage(String url) {
        String newUrl =
                UrlParamUtil.addParam(url, "language", LocaleUtil.getLanguage());
        return !TextUtils.isEmpty(newUrl) ? newUrl : url;
    }

    private static String appendTicket(String url) {
        if(TextUtils.isEmpty(url)) {
            return "";
        }
        if(!isHamoHost(url)) {
            return url;
        }
        Map<String, String> params = UrlParamUtil.parseParams(url);
        // Only fills a ticket parameter the URL already carries; a URL without one comes back
        // unchanged.
        if(!params.containsKey("ticket")) {
            KLog.info("WebViewUrlCommonParams", "orignal url:" + url);
            return url;
        }

        String ticket = AuthFacade.getOtp("");
        String newUrl =
                UrlParamUtil.putParam(url, "ticket", TextUtils.isEmpty(ticket) ? "noticket" : ticket, false);
        if(TextUtils.isEmpty(newUrl)) {
            KLog.info("WebViewUrlCommonParams", "newUrl isEmpty");
        } else {
            url = newUrl;
        }
        return url;
    }

    private static boolean isHamoHost(String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Lowercased with Locale.US so matching does not depend on the device locale. The leading
        // dot in the suffix check accepts m.hamo.tv but rejects nothamo.tv; a URL with no host
        // returns false above.
        host = host.toLowerCase(Locale.US);
        return host.equals("hamo.tv") || host.endsWith(".hamo.tv");
    }
}
