package com.dorvarex.callme.commonresource.util;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.dorvarex.callme.commonresource.entity.MyObjectBox;

import io.objectbox.BoxStore;
import io.objectbox.InMemoryBoxStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * ObjectBox's native library is served for Linux x86-64 only (objectbox-linux). Elsewhere the app's start
 * (AppInitializer) gets a store of the same model that keeps its objects in memory
 * ({@link io.objectbox.InMemoryBoxStore}), so the jobs that keep data in the store run on every machine.
 * -Dtest.noObjectBox=true acts out such a machine on x86-64.
 */
@Implements(className = "com.dorvarex.callme.commonresource.util.ObjectBoxManager$Companion", isInAndroidSdk = false)
public class ShadowObjectBoxManager {
    @RealObject
    private Object companion;

    private static boolean storeOpens() {
        String arch = System.getProperty("os.arch");
        return System.getProperty("os.name").startsWith("Linux") && ("amd64".equals(arch) || "x86_64".equals(arch))
                && !Boolean.getBoolean("test.noObjectBox");
    }

    @Implementation
    protected void init(Context context) throws ReflectiveOperationException {
        if (storeOpens()) {
            reflector(CompanionReflector.class, companion).init(context);
        } else {
            reflector(CompanionReflector.class, companion).setBoxStore(InMemoryBoxStore.open(MyObjectBox.builder()));
        }
    }

    @ForType(className = "com.dorvarex.callme.commonresource.util.ObjectBoxManager$Companion")
    interface CompanionReflector {
        @Direct
        void init(Context context);

        void setBoxStore(BoxStore store);
    }
}
