// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.data;

import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageBroadcast;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageResponse;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageUnicast;

/** Takes the revenue server's replies, pushes and request errors for one app id. */
public interface IRevenueDataReceiver {
    void onBroadcastData(int appId, PSCIMessageBroadcast broadcast);

    void onResponseData(int appId, PSCIMessageResponse response);

    void onUnicastData(int appId, PSCIMessageUnicast unicast);

    void onRequestError(int cmd, String subSid, int appId, int errorCode, String reqId);
}
