// Stand-in for the maker's simpleui library (not served by any registry).
package com.yy.simpleui.immersion;

import android.app.Activity;
import android.content.res.Resources;

/** System bar heights, from the platform's dimensions. */
public class SimpleImmersion {
    public static int getStatusBarHeight(Activity activity) {
        return dimen(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return dimen(activity, "navigation_bar_height");
    }

    private static int dimen(Activity activity, String name) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
