// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.request;

import android.app.Activity;

import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.baseapi.IToken;

/** What every revenue request carries; the transient fields stay on this side and are not sent. */
public class RequestParams {
    public int appId;
    public int cmd;
    public long uid;
    public String token = "";
    public int usedChannel;
    public int currencyType;
    public long sid;
    public String clientVersion = "";
    public String expand = "";
    public int from;
    public String traceid = "";
    public long requestTime;
    public int retryCount;
    public int intervalMs;
    public int timeOutMs;
    public transient IResult callback;
    public transient Activity context;
    public transient IToken tokenCallback;

    public void setAppId(int v) { appId = v; }

    public void setUid(long v) { uid = v; }

    public long getUid() { return uid; }

    public void setToken(String v) { token = v; }

    public String getToken() { return token; }

    public void setUsedChannel(int v) { usedChannel = v; }

    public int getUsedChannel() { return usedChannel; }

    public void setCurrencyType(int v) { currencyType = v; }

    public int getCurrencyType() { return currencyType; }

    public void setSid(long v) { sid = v; }

    public void setClientVersion(String v) { clientVersion = v; }

    public int getCmd() { return cmd; }

    public void setExpand(String v) { expand = v; }

    public String getExpand() { return expand; }

    public void setFrom(int v) { from = v; }

    public int getFrom() { return from; }

    public void setTraceid(String v) { traceid = v; }

    public String getTraceid() { return traceid; }

    public void setRequestTime(long v) { requestTime = v; }

    public long getRequestTime() { return requestTime; }

    public void setRetryCount(int v) { retryCount = v; }

    public void setIntervalMs(int v) { intervalMs = v; }

    public void setTimeOutMs(int v) { timeOutMs = v; }

    public void setCallback(IResult v) { callback = v; }

    public IResult getCallback() { return callback; }

    public void setContext(Activity v) { context = v; }

    public Activity getContext() { return context; }

    public void setTokenCallback(IToken v) { tokenCallback = v; }

    public IToken getTokenCallback() { return tokenCallback; }

    /** Takes over what every request carries from another one. */
    public void clone(RequestParams other) {
        appId = other.appId;
        cmd = other.cmd;
        uid = other.uid;
        token = other.token;
        usedChannel = other.usedChannel;
        currencyType = other.currencyType;
        sid = other.sid;
        clientVersion = other.clientVersion;
        expand = other.expand;
        from = other.from;
        traceid = other.traceid;
        context = other.context;
        tokenCallback = other.tokenCallback;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{appId=" + appId + ", uid=" + uid + ", usedChannel=" + usedChannel + ", traceid=" + traceid + "}";
    }
}
