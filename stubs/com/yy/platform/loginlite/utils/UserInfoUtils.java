// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite.utils;

import com.yy.platform.loginlite.YYInfo;
import com.yy.platform.loginlite.proto.UserData;

import java.util.HashMap;

public final class UserInfoUtils {
    private UserInfoUtils() {
    }

    /** Copies the account of a login reply into the SDK's result. */
    public static void unPack(UserData data, YYInfo info) {
        info.mUid = data.getUid();
        info.mCredit = data.getCredit();
        info.mobileMask = data.getMobilemask();
        info.regRegion = data.getRegRegion();
        info.mExtMap = new HashMap<>(data.getExtmapMap());
    }
}
