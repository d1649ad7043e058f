/*
 * Puts a new country, a refreshed version and fallback locale values into the shared common header
 * map, then pushes the whole map into ServiceCore's channel as its default headers. The channel is
 * reached through reflection on a declared field. A missing field or denied access is only logged,
 * and the map edits made before it remain.
 */
package com.selnovel.service.util;

import android.text.TextUtils;

import com.selnovel.service.headers.ServiceHeaders;
import com.dorvarex.callme.framework.log.LogHelper;
import com.dorvarex.callme.framework.util.BasicConfig;
import tv.athena.util.LocaleUtil;
import com.yy.platform.baseservice.IChannel;

import java.lang.reflect.Field;
import java.util.Map;

import tv.athena.service.core.ServiceCore;
import tv.athena.util.StringUtil;

/**
 * desc: 服务头部信息更新工具（如：国家）
 */
public class ServiceHeaderUpdater {

    public static void updateCountry(String country) {
        try {
            LogHelper.info("ServiceUtil", "updateServiceHeaderCountry country = " + country);
            Map<String, String> map = ServiceHeaders.getCommonHeaders();
            // The version header becomes the package name and the version string joined by an
            // underscore.
            map.put("version", BasicConfig.INSTANCE.requireAppContext().getPackageName() + "_" + StringUtil.from(BasicConfig.INSTANCE.requireAppContext()).getVersion());
            map.put("country", country);
            // A null or empty country falls back to the locale's country code; language is filled
            // only if it is empty.
            if (TextUtils.isEmpty(map.get("country"))) {
                map.put("country", LocaleUtil.getCountryCode());
            }
            if (TextUtils.isEmpty(map.get("language"))) {
                map.put("language", LocaleUtil.getLanguage());
            }

            // 通过反射取出内部的 IChannel 并更新其默认头部
            Field fieldA = ServiceCore.class.getDeclaredField("b");
            fieldA.setAccessible(true);
            ((IChannel) fieldA.get(ServiceCore.INSTANCE)).setDefaultHeaders(map);

            LogHelper.info("ServiceUtil", "updateServiceHeaderCountry success");
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogHelper.error("ServiceUtil", "updateServiceHeaderCountry exception e = " + e.getMessage());
            e.printStackTrace();
        }
    }
}
