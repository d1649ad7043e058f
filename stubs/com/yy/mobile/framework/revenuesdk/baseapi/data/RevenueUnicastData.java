// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.data;

public class RevenueUnicastData {
    public long uid;
    public String serverName;
    public String funcName;
    public byte[] message;
}
