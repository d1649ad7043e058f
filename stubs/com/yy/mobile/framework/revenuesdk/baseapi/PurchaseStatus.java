// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi;

public enum PurchaseStatus {
    ORDER_START, ORDER_SUCCESS, ORDER_FAIL, PAY_START, PAY_SUCCESS, PAY_FAIL, PAY_CANCEL, REPORT_START, REPORT_SUCCESS, REPORT_FAIL, CONSUME_SUCCESS, CONSUME_FAIL
}
