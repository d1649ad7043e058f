/*
 * Exposes the share module's layout, view id and string resources under nested classes named like
 * R's, so callers can write ShareResourceIds.layout.name. Each field holds the same int as its R
 * counterpart.
 */
package com.dorvarex.callme.share;

/**
 * The share module's resources under the names its code uses.
 */
public final class ShareResourceIds {
    /**
     * The constructor is private, so no instance can be made outside this class; only the static
     * fields are read.
     */
    private ShareResourceIds() {
    }

    public static final class layout {
        public static final int layout_dialog_fill_referral_code = R.layout.layout_dialog_fill_referral_code;
        public static final int layout_dialog_inviting_friends = R.layout.layout_dialog_inviting_friends;
    }

    public static final class id {
        public static final int edt_fill_referral_value = R.id.edt_fill_referral_value;
        public static final int iv_fill_cancel = R.id.iv_fill_cancel;
        public static final int iv_invite_cancel = R.id.iv_invite_cancel;
        public static final int iv_invite_copylink = R.id.iv_invite_copylink;
        public static final int iv_invite_sms = R.id.iv_invite_sms;
        public static final int iv_invite_whatsapp = R.id.iv_invite_whatsapp;
        public static final int tvBtn_fill_confirm = R.id.tvBtn_fill_confirm;
        public static final int tv_tip_fill_referral_code = R.id.tv_tip_fill_referral_code;
    }

    public static final class string {
        public static final int empty_referral_code = R.string.empty_referral_code;
        public static final int tip_fill_referral_code = R.string.tip_fill_referral_code;
    }
}
