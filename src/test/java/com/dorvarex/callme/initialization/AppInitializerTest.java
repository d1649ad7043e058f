package com.dorvarex.callme.initialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.net.http.HttpResponseCache;

import com.dorvarex.callme.framework.util.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.service.core.ServiceCore;

/** The Application's start (AppInitializer) brings up the logger, HTTP cache and service SDK. */
@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {
    @Test
    public void startBringsUpLoggerHttpCacheAndServiceSdk() {
        Application app = RuntimeEnvironment.getApplication();

        assertSame(app, BasicConfig.INSTANCE.requireAppContext());
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        assertNotNull(cache);
        assertEquals(32L * 1024 * 1024, cache.maxSize());
        assertEquals(BuildConfig.service_appid_product, ServiceCore.INSTANCE.getAppId());
    }
}
