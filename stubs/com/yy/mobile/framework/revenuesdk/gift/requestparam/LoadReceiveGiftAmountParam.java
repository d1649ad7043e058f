// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift.requestparam;

public class LoadReceiveGiftAmountParam {
    public int appId;
    public long uid;
    public long anchorUid;
    public int channelId;

    public static final class LoadAllGiftParamBuilder {
        private final LoadReceiveGiftAmountParam p = new LoadReceiveGiftAmountParam();

        public static LoadAllGiftParamBuilder aLoadAllGiftParam() {
            return new LoadAllGiftParamBuilder();
        }

        public LoadAllGiftParamBuilder setAppId(int v) { p.appId = v; return this; }

        public LoadAllGiftParamBuilder setUid(long v) { p.uid = v; return this; }

        public LoadAllGiftParamBuilder setAnchorUid(long v) { p.anchorUid = v; return this; }

        public LoadAllGiftParamBuilder setChannelId(int v) { p.channelId = v; return this; }

        public LoadReceiveGiftAmountParam build() { return p; }
    }
}
