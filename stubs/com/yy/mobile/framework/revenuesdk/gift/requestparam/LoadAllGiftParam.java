// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift.requestparam;

public class LoadAllGiftParam {
    public int appId;
    public long uid;
    public long sid;
    public int channelId;
    public String countryCode = "";

    public static final class LoadAllGiftParamBuilder {
        private final LoadAllGiftParam p = new LoadAllGiftParam();

        public static LoadAllGiftParamBuilder aLoadAllGiftParam() {
            return new LoadAllGiftParamBuilder();
        }

        public LoadAllGiftParamBuilder setAppId(int v) { p.appId = v; return this; }

        public LoadAllGiftParamBuilder setUid(long v) { p.uid = v; return this; }

        public LoadAllGiftParamBuilder setSid(long v) { p.sid = v; return this; }

        public LoadAllGiftParamBuilder setChannelId(int v) { p.channelId = v; return this; }

        public LoadAllGiftParamBuilder setCountryCode(String v) { p.countryCode = v; return this; }

        public LoadAllGiftParam build() { return p; }
    }
}
