// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
// Messages are string resources looked up by name, as the SDK ships them.
package com.miraro.chatbot.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dorvarex.callme.framework.util.ResourceUtils;

public final class MediaUtils {
    private MediaUtils() {
    }

    /** The file path of a picked file: a file uri's path, or a media content uri's DATA column. */
    public static String getPathFromUri(Activity activity, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor c = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public static void showError(Activity activity) {
        showMessage(activity, "media_upload_err");
    }

    public static void showMessage(Activity activity, String name, Object... args) {
        int id = ResourceUtils.INSTANCE.getIdentifier(activity, "string", name);
        String text = id == 0 ? name : activity.getString(id, args);
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }

    /** The stand-in shows no loading indicator, so there is none to hide. */
    public static void hideLoading(Activity activity) {
    }
}
