// Stand-in for the maker's anti-cheat SDK (com.dw.android.itna, native, not served by any registry).
package com.dw.android.itna;

import android.content.Context;

/** The device check runs natively on a phone; here it has nothing to check and answers empty. */
public final class DwItna {
    private DwItna() {
    }

    public static void a(String deviceId) {
    }

    public static byte[] a(Context context, byte[] code, String appId, int flag) {
        return new byte[0];
    }
}
