/*
 * Makes the activity window's navigation bar white, only on API 21 and above.
 */
package com.dorvarex.live

import android.app.Activity
import android.graphics.Color
import android.os.Build

fun Activity.setNavigationBarColor() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.navigationBarColor = Color.WHITE
    }
}
