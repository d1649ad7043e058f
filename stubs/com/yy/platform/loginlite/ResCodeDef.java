// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite;

/** Error codes that the SDK raises itself, before any request. */
public final class ResCodeDef {
    private ResCodeDef() {
    }

    public static final class AuthSdkErrorCode {
        public static final int NO_CREDIT = 1;

        public static String desc(int code) {
            return code == NO_CREDIT ? "no saved credit for this account" : "auth sdk error " + code;
        }
    }
}
