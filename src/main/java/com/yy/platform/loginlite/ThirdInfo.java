// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite;

/** Result of a third-party login: the account plus the channel's user data. */
public class ThirdInfo extends YYInfo {
    public String mChannel = "";
    public String mThirdInfo;
    public String mBizParam = "";
    public String mExt = "";
}
