// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payservice.revenueservice;

import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageResponse;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageUnicast;
import com.yy.mobile.framework.revenuesdk.payapi.request.RequestParams;
import com.yy.mobile.framework.revenuesdk.payservice.revenueservice.request.IRequest;
import com.yy.mobile.framework.revenuesdk.payservice.revenueservice.response.IResponse;

/** The revenue server's pay commands: requests out, answers and pushes back to one listener. */
public interface IRevenueService {
    interface IRevenueServiceListener {
        void onRevenueResponse(int cmd, IResponse response);
    }

    IRequest obtainRequest(int cmd, RequestParams params);

    void sendRequest(IRequest request);

    void onResponseData(int appId, PSCIMessageResponse response);

    void onUnicastData(int appId, PSCIMessageUnicast unicast);

    void onRequestError(int cmd, String subSid, int appId, int errorCode, String reqId);
}
