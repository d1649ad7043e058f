/*
 * Converts sp and dp values to whole pixels using the application's display metrics, adding 0.5
 * before truncating so results round to the nearest pixel. For example, 16dp at density 2.75 gives
 * 44.5, which truncates to 44.
 */
package com.dorvarex.callme.hostmatch.record.util;

import android.content.res.Resources;

import tv.athena.util.AppInfo;

public class DimensionUtils {

    public static int spToPx(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    public static int dpToPx(float dp) {
        return dpToPxDensity(dp);
    }

    public static int dpToPxDensity(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private static Resources getResources() {
        return AppInfo.getContext().getResources();
    }
}
