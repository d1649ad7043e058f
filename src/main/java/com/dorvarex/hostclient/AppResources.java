/*
 * Re-exposes resource IDs from the generated R class as static fields, grouped into id, layout and
 * string to match R's own nested names. Each field copies its R counterpart, so code that reads
 * AppResources gets the same values as R.
 */
package com.dorvarex.hostclient;

/** Mirror of the host client's R under the names its code uses. */
public final class AppResources {
    /**
     * Every name here must also exist in R.id, or this class does not compile.
     */
    public static final class id {
        public static final int awardImgView = R.id.awardImgView;
        public static final int awardNameView = R.id.awardNameView;
        public static final int cancelBtn = R.id.cancelBtn;
        public static final int destAmountView = R.id.destAmountView;
        public static final int giveAwayVipView = R.id.giveAwayVipView;
        public static final int newFreeCoinView = R.id.newFreeCoinView;
        public static final int oldFreeCoinView = R.id.oldFreeCoinView;
        public static final int payIconView = R.id.payIconView;
        public static final int priceView = R.id.priceView;
        public static final int useBtn = R.id.useBtn;
    }
    /**
     * Layout IDs for inflation with LayoutInflater or setContentView.
     */
    public static final class layout {
        public static final int dialog_turntable_draw_result2 = R.layout.dialog_turntable_draw_result2;
        public static final int dialog_turntable_draw_result3 = R.layout.dialog_turntable_draw_result3;
        public static final int dialog_turntable_draw_result4 = R.layout.dialog_turntable_draw_result4;
    }
    public static final class string {
        public static final int network_error_tip = R.string.network_error_tip;
        public static final int wheel_charge_send = R.string.wheel_charge_send;
    }
}
