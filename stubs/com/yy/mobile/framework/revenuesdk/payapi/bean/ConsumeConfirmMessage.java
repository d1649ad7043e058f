// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class ConsumeConfirmMessage {
    public long uid;
    public String orderId = "";
    public long amount;
    public String expand = "";
}
