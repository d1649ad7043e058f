/*
 * Opens the "eula" shared preferences in private mode once, when the class is first initialized.
 */
package com.dorvarex.callme.login.util;

import android.content.SharedPreferences;

import tv.athena.util.AppInfo;

public class EulaPrefs  {
    private static SharedPreferences prefs =
            AppInfo.getAppContext().getSharedPreferences("eula", 0);
}
