// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.request;

import java.util.ArrayList;
import java.util.List;

public class QueryCurrencyChannelsReqParams extends RequestParams {
    public List<Integer> usedChannelList = new ArrayList<>();
}
