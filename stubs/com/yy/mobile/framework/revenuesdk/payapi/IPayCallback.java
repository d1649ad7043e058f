// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi;

import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean;
import com.yy.mobile.framework.revenuesdk.baseapi.PurchaseStatus;

public interface IPayCallback<T> extends IResult<T> {
    void onPayStart();

    void onPayStatus(PurchaseStatus status, PayCallBackBean payCallBackBean);
}
