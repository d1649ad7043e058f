/*
 * An OkHttp interceptor that copies each outgoing request and adds client headers: the app
 * version, a device id, the device model, OS version, country, language and screen sides. The
 * version name is read once in the constructor. The device id, the device fields and the screen
 * sizes are read again for every request.
 */
package com.dorvarex.callme.framework.repository;

import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.framework.util.DeviceInfo;
import com.dorvarex.callme.framework.util.ScreenUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import tv.athena.hiido.api.IHiidoService;
import tv.athena.util.StringUtil;
import tv.athena.util.kotlin.VersionUtils;

public class HeaderInterceptor implements Interceptor {

    private String appVersion;
    private String versionCode;

    public HeaderInterceptor() {
        appVersion = StringUtil.getVersionName(BasicConfig.INSTANCE.requireAppContext());
        // A version name that is null, or that has a character OkHttp rejects in a header value,
        // is replaced by a default. Without this, header() would throw each time a request is
        // built.
        if (!isValidHeaderValue(appVersion)) {
            appVersion = "0.0.0";
        }
        versionCode = String.valueOf(VersionUtils.getVersionCode(BasicConfig.INSTANCE.requireAppContext()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        IHiidoService hiidoService = tv.athena.core.axis.ServiceAxis.getService(IHiidoService.class);
        // Starts empty, so the header is still sent when no hdid service is registered.
        String hdid = "";
        if (hiidoService != null) {
            hdid = hiidoService.getHdid();
        }
        // newBuilder keeps the original URL, headers and body. Each header() call replaces any
        // existing header of the same name instead of adding a second one.
        Request.Builder builder = originalRequest
                .newBuilder()
                .method(originalRequest.method(), originalRequest.body())
                .header("compAppid", "luluchat")
                .header("stype", "1")
                .header("version", appVersion)
                .header("hdid", hdid)
                .header("machine", DeviceInfo.getMachine())
                .header("osVersion", DeviceInfo.getOsVersion())
                .header("country", DeviceInfo.getCountry())
                .header("language", DeviceInfo.getLanguage())
                .header("screen_width",String.valueOf(ScreenUtil.INSTANCE.getShortSide()))
                .header("screen_height", String.valueOf(ScreenUtil.INSTANCE.getLongSide()));

        return chain.proceed(builder.build());
    }

    // 头部值中不允许出现控制字符（制表符除外）和非ASCII字符
    private boolean isValidHeaderValue(String value) {
        if (value == null) {
            return false;
        } else {
            int len = value.length();

            for (int i = 0; i < len; ++i) {
                char c = value.charAt(i);
                // Rejects codes 0 to 31 except 9 (tab), and 127 and above. For example "v1.2"
                // passes, but a string with a newline (10) or 'é' (233) fails.
                if (c <= 31 && c != 9 || c >= 127) {
                    return false;
                }
            }

            return true;
        }
    }


}
