/*
 * Holds the online-user list's avatar drawable, view ids and item layout as constants copied from
 * the imported com.dorvarex.callme.personal.R, not from an R in this package.
 */
package com.dorvarex.callme.onlineuser;

import com.dorvarex.callme.personal.R;

/** Resource ids of the online-user list, mirrored from R. */
public final class OnlineUserResIds {
    public static final class drawable {
        public static final int default_img_avatar_bg = R.drawable.default_img_avatar_bg;
    }
    public static final class id {
        public static final int avatarIv = R.id.avatarIv;
        public static final int nickname = R.id.nickname;
    }
    public static final class layout {
        public static final int online_user_item = R.layout.online_user_item;
    }
}
