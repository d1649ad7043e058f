// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift.requestparam;

public class LoadPackageGiftParam {
    public int appId;
    public long uid;
    public long sid;
    public int channelId;

    public static final class LoadPackageGiftParamBuilder {
        private final LoadPackageGiftParam p = new LoadPackageGiftParam();

        public static LoadPackageGiftParamBuilder aLoadPackageGiftParam() {
            return new LoadPackageGiftParamBuilder();
        }

        public LoadPackageGiftParamBuilder setAppId(int v) { p.appId = v; return this; }

        public LoadPackageGiftParamBuilder setUid(long v) { p.uid = v; return this; }

        public LoadPackageGiftParamBuilder setSid(long v) { p.sid = v; return this; }

        public LoadPackageGiftParamBuilder setChannelId(int v) { p.channelId = v; return this; }

        public LoadPackageGiftParam build() { return p; }
    }
}
