// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi;

public enum PayType {
    GOOGLE_PLAY("Google", "GooglePlay"),
    PAYTM_PAY("Paytm", "Paytm"),
    WECHAT_PAY("Weixin", "WapApp");

    private final String channel;
    private final String method;

    PayType(String channel, String method) {
        this.channel = channel;
        this.method = method;
    }

    public String getChannel() {
        return channel;
    }

    public String getMethod() {
        return method;
    }
}
