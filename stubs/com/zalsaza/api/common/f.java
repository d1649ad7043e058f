// Stand-in for the maker's media SDK (com.zalsaza media processing, not served by any registry): obfuscated spelling.
package com.zalsaza.api.common;

/** Media SDK state: c() is the source mode (0: files on this device), b() readies the SDK. */
public final class f {
    private f() {
    }

    public static int c() {
        return 0;
    }

    public static void b() {
    }
}
