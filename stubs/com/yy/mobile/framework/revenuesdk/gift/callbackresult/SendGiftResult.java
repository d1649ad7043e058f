// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift.callbackresult;

public class SendGiftResult {
    public int propsId;
    public int count;
    public String expand = "";
}
