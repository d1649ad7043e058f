/*
 * Republishes the login module's resource ids under LoginResource.layout, id, string, color and
 * raw, so callers write LoginResource.layout.x in place of R.layout.x. Each constant copies the
 * same-named field of com.dorvarex.callme.login.R, the R of this package, so the two always hold
 * the same value.
 */
package com.dorvarex.callme.login;

/**
 * The login module's resources under the names its code uses.
 */
public final class LoginResource {
    /**
     * The private constructor stops instances of the outer holder; its constants are reached as
     * static fields of the nested classes.
     */
    private LoginResource() {
    }

    /**
     * The lowercase nested class names follow R's own, so each reference reads like the R path it
     * replaces.
     */
    public static final class layout {
        public static final int login_item_selectcountry_data = R.layout.login_item_selectcountry_data;
        public static final int login_item_selectcounty_title = R.layout.login_item_selectcounty_title;
        public static final int login_snackbar_alert = R.layout.login_snackbar_alert;
        public static final int login_snackbar_feedback = R.layout.login_snackbar_feedback;
        public static final int login_snackbar_verivication_code_send = R.layout.login_snackbar_verivication_code_send;
        public static final int login_thirdparty_fragment = R.layout.login_thirdparty_fragment;
    }

    public static final class id {
        public static final int alert = R.id.alert;
        public static final int divider = R.id.divider;
        public static final int text = R.id.text;
        public static final int title = R.id.title;
        /**
         * tv_country and tv_regioncode come from this module's R. ResourceIds.id2.tv_country has
         * the same name but is read from the personal module's R.
         */
        public static final int tv_country = R.id.tv_country;
        public static final int tv_feedback = R.id.tv_feedback;
        public static final int tv_regioncode = R.id.tv_regioncode;
        public static final int tv_tip = R.id.tv_tip;
    }

    public static final class string {
        public static final int login_kick_out_tip = R.string.login_kick_out_tip;
        public static final int login_main_h5_tip = R.string.login_main_h5_tip;
        public static final int login_main_privacy_policy = R.string.login_main_privacy_policy;
        public static final int login_main_privacy_policy_guest_h5pay = R.string.login_main_privacy_policy_guest_h5pay;
        public static final int login_main_tip = R.string.login_main_tip;
        public static final int login_tip_fail = R.string.login_tip_fail;
        public static final int login_tip_verifycode_error = R.string.login_tip_verifycode_error;
    }

    public static final class color {
        public static final int login_main_color = R.color.login_main_color;
        public static final int login_tip_red = R.color.login_tip_red;
    }

    public static final class raw {
        public static final int country_new = R.raw.country_new;
    }
}
