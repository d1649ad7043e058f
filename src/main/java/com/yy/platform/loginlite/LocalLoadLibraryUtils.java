// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite;

import android.content.Context;

/**
 * Loads loginlite's native libraries. They are built for Android devices only; where one cannot
 * load (as on this machine) the failure is logged and the core goes on without it.
 */
public final class LocalLoadLibraryUtils {
    private LocalLoadLibraryUtils() {
    }

    public static boolean loadLibrary(Context context, String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            android.util.Log.w("LocalLoadLibrary", "cannot load " + name + ": " + e);
            return false;
        }
    }
}
