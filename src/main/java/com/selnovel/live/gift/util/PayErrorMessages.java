/*
 * Turns a numeric payment error code into a user-facing string from the app's resources.
 */
package com.selnovel.live.gift.util;

import com.selnovel.live.gift.GiftResources;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.yy.mobile.framework.revenue.gppay.GPInAppBillingStatus;

public class PayErrorMessages {
    public static String getPayErrorMessage(int code) {
        String msg = BasicConfig.INSTANCE.getAppContext().getString(GiftResources.string.pay_error_else);

        // The code is compared with the enum's ordinal position, so reordering
        // GPInAppBillingStatus would change which code matches. Every other value, including
        // negative ones, keeps the generic pay_error_else text.
        if (code == GPInAppBillingStatus.BILLING_UNAVAILABLE.ordinal()) {
            msg = BasicConfig.INSTANCE.getAppContext().getString(GiftResources.string.uninstall_gp);
        }

        return msg;
    }
}
