// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.data;

public class RevenueBroadcastData {
    public long uid;
    public long groupId;
    public long groupType;
    public String serverName;
    public String funcName;
    public byte[] message;
}
