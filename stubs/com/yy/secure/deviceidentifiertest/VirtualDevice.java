// Stand-in for the maker's device-identifier SDK (not served by any registry).
package com.yy.secure.deviceidentifiertest;

import android.content.Context;
import android.provider.Settings;

/** The device id: the Android id ("" where none). */
public class VirtualDevice {
    public VirtualDevice() {
    }

    public VirtualDevice(Context context) {
    }

    public String getDeviceID(Context context) {
        if (context == null) return "";
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
