package com.dralavio.ypermission;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Permission state: granted or not, and whether a permission was ever asked for on this install. */
public final class PermissionUtils {
    private static final String PREFS = "ypermission_requested";

    private PermissionUtils() {
    }

    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The permissions of the list that are not granted. */
    public static List<String> getDeniedPermissions(@NonNull Context context, @NonNull String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** True until markRequested has been called for the permission. */
    public static boolean isFirstRequest(@NonNull Context context, @NonNull String permission) {
        return !prefs(context).getBoolean(permission, false);
    }

    /** Records that the permission has been asked for. */
    public static void markRequested(@NonNull Context context, @NonNull String permission) {
        prefs(context).edit().putBoolean(permission, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
