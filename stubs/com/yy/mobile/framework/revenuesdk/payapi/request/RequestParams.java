// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.request;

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

    public void setAppId(int v) { appId = v; }

    public void setUid(long v) { uid = v; }

    public void setToken(String v) { token = v; }

    public void setUsedChannel(int v) { usedChannel = v; }

    public void setCurrencyType(int v) { currencyType = v; }

    public void setSid(long v) { sid = v; }

    public void setClientVersion(String v) { clientVersion = v; }
}
