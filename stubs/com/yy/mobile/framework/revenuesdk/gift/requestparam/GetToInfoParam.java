// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift.requestparam;

public class GetToInfoParam {
    public int appId;
    public long uid;
    public int channelId;

    public static final class GetToInfoParamBuilder {
        private final GetToInfoParam p = new GetToInfoParam();

        public static GetToInfoParamBuilder aGetToInfoParam() {
            return new GetToInfoParamBuilder();
        }

        public GetToInfoParamBuilder setAppId(int v) { p.appId = v; return this; }

        public GetToInfoParamBuilder setUid(long v) { p.uid = v; return this; }

        public GetToInfoParamBuilder setChannelId(int v) { p.channelId = v; return this; }

        public GetToInfoParam build() { return p; }
    }
}
