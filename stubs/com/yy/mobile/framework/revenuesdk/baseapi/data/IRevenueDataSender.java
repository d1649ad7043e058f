// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.data;

import java.util.ArrayList;

public interface IRevenueDataSender {
    void sendData(int appId, String seq, ArrayList<Integer> retry, byte[] msg);
}
