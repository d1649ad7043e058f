// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenue.gppay;

/** Play billing result codes; for 0..8 the ordinal equals the code. */
public enum GPInAppBillingStatus {
    OK(0, "ok"),
    USER_CANCELED(1, "user canceled"),
    SERVICE_UNAVAILABLE(2, "service unavailable"),
    BILLING_UNAVAILABLE(3, "billing unavailable"),
    ITEM_UNAVAILABLE(4, "item unavailable"),
    DEVELOPER_ERROR(5, "developer error"),
    ERROR(6, "error"),
    ITEM_ALREADY_OWNED(7, "item already owned"),
    ITEM_NOT_OWNED(8, "item not owned"),
    FEATURE_NOT_SUPPORTED(-2, "feature not supported"),
    SERVICE_DISCONNECTED(-1, "service disconnected"),
    SERVICE_TIMEOUT(101, "service timeout"),
    PAY_DIALOG_EXIT_WITHOUT_CALLBACK(102, "pay dialog exited without callback"),
    UNKNOWN(-100, "unknown");

    public final int code;
    public final String message;

    GPInAppBillingStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static GPInAppBillingStatus valueOf(int code) {
        for (GPInAppBillingStatus s : values()) {
            if (s.code == code) return s;
        }
        return UNKNOWN;
    }
}
