// Stand-in for the maker's media SDK (com.zalsaza media processing, not served by any registry): obfuscated spelling.
package com.zalsaza;

/** The media SDK's entry: b() tells it the app's version. */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private String appVersion = "";

    public static a_2 a() {
        return INSTANCE;
    }

    public void b(String appVersion) {
        this.appVersion = appVersion;
    }
}
