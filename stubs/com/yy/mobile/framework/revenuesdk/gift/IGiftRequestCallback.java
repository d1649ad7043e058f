// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift;

public interface IGiftRequestCallback<T> {
    void onSuccess(T result);

    void onFail(int code, String failReason);
}
