// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.router;

public class RouterInfo {
    public String serviceName;
    public String functionName;

    public RouterInfo(String serviceName, String functionName) {
        this.serviceName = serviceName;
        this.functionName = functionName;
    }
}
