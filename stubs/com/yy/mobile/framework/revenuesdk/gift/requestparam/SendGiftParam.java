// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift.requestparam;

public class SendGiftParam {
    public int appId;
    public int channelId;
    public long sid;
    public long ssid;
    public int propsId;
    public int count;
    public boolean isAutoBuy;
    public long senderuid;
    public String sendernickname;
    public long recveruid;
    public String recvernickname;
    public long realRecveruid;
    public String realRecvernickname;
    public String expand = "";

    public static final class SendGiftParamBuilder {
        private final SendGiftParam p = new SendGiftParam();

        public static SendGiftParamBuilder aSendGiftParam() {
            return new SendGiftParamBuilder();
        }

        public SendGiftParamBuilder setAppId(int v) { p.appId = v; return this; }

        public SendGiftParamBuilder setChannelId(int v) { p.channelId = v; return this; }

        public SendGiftParamBuilder setSid(long v) { p.sid = v; return this; }

        public SendGiftParamBuilder setSsid(long v) { p.ssid = v; return this; }

        public SendGiftParamBuilder setPropsId(int v) { p.propsId = v; return this; }

        public SendGiftParamBuilder setCount(int v) { p.count = v; return this; }

        public SendGiftParamBuilder setIsAutoBuy(boolean v) { p.isAutoBuy = v; return this; }

        public SendGiftParamBuilder setSenderuid(long v) { p.senderuid = v; return this; }

        public SendGiftParamBuilder setSendernickname(String v) { p.sendernickname = v; return this; }

        public SendGiftParamBuilder setRecveruid(long v) { p.recveruid = v; return this; }

        public SendGiftParamBuilder setRecvernickname(String v) { p.recvernickname = v; return this; }

        public SendGiftParamBuilder setRealRecveruid(long v) { p.realRecveruid = v; return this; }

        public SendGiftParamBuilder setRealRecvernickname(String v) { p.realRecvernickname = v; return this; }

        public SendGiftParamBuilder setExpand(String v) { p.expand = v; return this; }

        public SendGiftParam build() { return p; }
    }
}
