package com.dorvarex.callme.commonresource.util;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * ObjectBox's native library is served for Linux x86-64 only (objectbox-linux). Elsewhere the app's
 * start (AppInitializer) leaves the store closed instead of failing, and the tests that need the
 * store are skipped, saying so ({@link #storeOpens()}). -Dtest.noObjectBox=true acts out such a
 * machine on x86-64.
 */
@Implements(className = "com.dorvarex.callme.commonresource.util.ObjectBoxManager$Companion", isInAndroidSdk = false)
public class ShadowObjectBoxManager {
    public static final String NO_STORE = "ObjectBox's native library (objectbox-linux) is served for Linux x86-64 only";

    @RealObject
    private Object companion;

    public static boolean storeOpens() {
        String arch = System.getProperty("os.arch");
        return System.getProperty("os.name").startsWith("Linux") && ("amd64".equals(arch) || "x86_64".equals(arch))
                && !Boolean.getBoolean("test.noObjectBox");
    }

    @Implementation
    protected void init(Context context) {
        if (storeOpens()) {
            reflector(CompanionReflector.class, companion).init(context);
        }
    }

    @ForType(className = "com.dorvarex.callme.commonresource.util.ObjectBoxManager$Companion")
    interface CompanionReflector {
        @Direct
        void init(Context context);
    }
}
