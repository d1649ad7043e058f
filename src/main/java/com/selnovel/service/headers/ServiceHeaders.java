/*
 * Builds and caches the headers the app attaches to service messages and HTTP requests.
 * getCommonHeaders fills a static map once, on the first call that finds it empty, from version
 * info, device id, model, OS version, country, network type, memory and language. Later calls
 * return that same mutable map. registerHeaders passes it to MessageSender, and
 * addHeaderInterceptor adds it to each request sent through the HTTP service. recordMemory must
 * run before the first getCommonHeaders call, or the mem header keeps its initial "0".
 */
package com.selnovel.service.headers;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.dorvarex.callme.framework.service.MessageSender;
import com.dorvarex.callme.framework.util.AppUtils2;
import com.dorvarex.callme.framework.util.IpCountryCodeUtil;
import com.dorvarex.callme.hiido.api.IHiido;

import java.io.IOException;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.http.api.IHttpService;
import tv.athena.http.api.IRequest;
import tv.athena.http.api.IRequestInterceptor;
import tv.athena.util.AppInfo;
import tv.athena.util.DeviceUtils;
import tv.athena.util.NetworkUtils;

/**
 * desc: 服务头部信息
 */
public class ServiceHeaders {

    /**
     * Shared and changed in place, for example by ServiceHeaderUpdater, so edits show up in every
     * later use of the map.
     */
    private static Map<String, String> commonHeaders = new HashMap<>();
    private static Map<String, String> selectorHeaders = new HashMap<>();
    /**
     * Read only while the common headers are first built; a later recordMemory call does not
     * change an existing mem entry.
     */
    private static String memory = "0";


    public static void recordMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        // If no ActivityManager is returned, memoryInfo keeps its initial totalMem and that value
        // is formatted instead.
        memory = ServiceHeaders.formatSize(memoryInfo.totalMem);
    }

    /**
     * 添加公共服务头部信息（如：compAppid、hdid、machine、osVersion）
     */
    public static void registerHeaders() {
        MessageSender.addHeaders(getCommonHeaders());
    }

    public static void addHeaderInterceptor() {
        ServiceAxis.INSTANCE.getService(IHttpService.class).config().addRequestInterceptor(new IRequestInterceptor() {
            @Override
            public boolean intercept(IRequest<?> iRequest) throws IOException {
                // The same cached map is added to every request, so later edits to its entries
                // reach later requests.
                iRequest.addHeaders(getCommonHeaders());
                return true;
            }
        });
    }

    /**
     * 获取公用的Header
     * value 含非 ASCII 可见字符时，统一使用encodeIfNeeded处理一下
     */
    public static Map<String, String> getCommonHeaders() {
        // Values such as nt and mem are captured on this first build and are not refreshed by
        // later calls.
        if (commonHeaders.isEmpty()) {
            AppUtils2.VersionInfo versionInfo = AppUtils2.getVersionInfo(AppInfo.getContext());

            commonHeaders.put("compAppid", "YOUR_COMP_APPID");
            commonHeaders.put("stype", "1");
            commonHeaders.put("version", versionInfo.getVersion());
            commonHeaders.put("hdid", getHdid()); // 设备码
            commonHeaders.put("machine", encodeIfNeeded(DeviceUtils.getMachine())); // 机型
            commonHeaders.put("osVersion", encodeIfNeeded(DeviceUtils.getOsVersion())); // os版本
            commonHeaders.put("X-AuthType", "1");
            commonHeaders.put("country", encodeIfNeeded(IpCountryCodeUtil.INSTANCE.getIpSysCountryCode()));
            commonHeaders.put("nt", getNetworkType());
            commonHeaders.put("mem", String.valueOf(memory));
            commonHeaders.put("language", encodeIfNeeded(DeviceUtils.getLanguage())); // 语言
        }

        return commonHeaders;
    }

    /**
     * Encodes the whole string with URLEncoder once it finds a control character other than tab,
     * or any char at or above 0x7F. For example, "Españ" becomes "Espa%C3%B1". Plain ASCII is
     * returned untouched, so its spaces stay spaces. If encoding throws, the loop goes on and the
     * original value is returned.
     */
    private static String encodeIfNeeded(String value) {
        if (!TextUtils.isEmpty(value)) {
            for (int i = 0, size = value.length(); i < size; i++) {
                char letter = value.charAt(i);
                if ((letter <= 0X1F && letter != 0X09 || letter >= 0X7F)) {
                    try {
                        return URLEncoder.encode(value, "UTF-8");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return value;
    }

    /**
     * 获取私有Selector Header信息（setselector）
     */
    public static Map<String, String> getSelectorHeaders() {
        // setselector is read once on first use and cached in the same way as the common headers.
        if (selectorHeaders.isEmpty()) {
            selectorHeaders.put("setselector", DeviceUtils.getSetSelector());
        }
        return selectorHeaders;
    }

    private static String getHdid() {
        IHiido iHiido = ServiceAxis.INSTANCE.getService(IHiido.class);
        return iHiido.getHdid();
    }

    /**
     * Maps the NetworkUtils codes 1 to 4 to wifi, 2g, 3g and 4g; any other code gives "unknow".
     */
    private static String getNetworkType() {
        String networkType = "";
        switch (NetworkUtils.getNetworkType(AppInfo.getContext())) {
            case 1:
                networkType = "wifi";
                break;
            case 2:
                networkType = "2g";
                break;
            case 3:
                networkType = "3g";
                break;
            case 4:
                networkType = "4g";
                break;
            default:
                networkType = "unknow";
                break;
        }
        return networkType;
    }

    /**
     * 根据SIZE转为字符串
     */
    public static String formatSize(long size) {
        // Negative sizes return "0.00K" at once, without being formatted.
        if (size < 0) return "0.00K";

        // The US locale keeps "." as the decimal mark, grouping size 0 drops thousands separators,
        // and FLOOR truncates instead of rounding: 1,539,072 bytes is 1.4677734375 M and prints as
        // "1.46M".
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "US"));
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);

        // The thresholds are 2^30 and 2^20 bytes, and anything smaller is shown in K, so 512 bytes
        // becomes "0.5K".
        if ((float) size >= 1073741824) {
            return df.format((float) size / 1073741824L) + "G";
        } else if ((float) size >= 1048576) {
            return df.format((float) size / 1048576L) + "M";
        } else {
            return df.format((float) size / 1024) + "K";
        }
    }

}
