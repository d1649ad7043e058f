// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.request;

public class QueryUserAccountHistoryReqParams extends RequestParams {
    public long startIndex;
}
