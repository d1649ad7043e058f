// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi;

public interface IResult<T> {
    void onSuccess(T result, PayCallBackBean payCallBackBean);

    void onFail(int code, String failReason, PayCallBackBean payCallBackBean);
}
