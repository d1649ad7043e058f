// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payservice.revenueservice.response;

import com.yy.mobile.framework.revenuesdk.payservice.revenueservice.request.IRequest;

/** The revenue server's answer: its code (200 is success), message and data, with the request it answers (none for a push). */
public interface IResponse {
    IRequest getRequest();

    boolean isSuccess();

    int getResponseCode();

    String getMessage();

    Object getResponseData();
}
