// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite;

/** Dynamic verification (captcha) the server asks for before it goes on. */
public class NextVerify {
    public String mDynVer = "";

    @Override
    public String toString() {
        return "NextVerify{mDynVer=" + mDynVer + "}";
    }
}
