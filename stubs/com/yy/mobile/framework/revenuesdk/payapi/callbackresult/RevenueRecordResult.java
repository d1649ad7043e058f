// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.callbackresult;

import com.yy.mobile.framework.revenuesdk.payapi.bean.RevenueRecord;

import java.util.ArrayList;
import java.util.List;

public class RevenueRecordResult {
    public List<RevenueRecord> revenueRecordList = new ArrayList<>();
}
