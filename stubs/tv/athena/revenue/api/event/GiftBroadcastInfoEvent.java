// Stand-in for the maker's revenue SDK (not served by any registry).
package tv.athena.revenue.api.event;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo;

import tv.athena.core.sly.SlyMessage;

public class GiftBroadcastInfoEvent implements SlyMessage {
    public int appId;
    public int usedChannel;
    public String mediaStreamUid = "";
    public String mediaStreamId = "";
    private GiftBroInfo mBroInfo;

    public GiftBroadcastInfoEvent(int appId, int usedChannel, GiftBroInfo broInfo) {
        this.appId = appId;
        this.usedChannel = usedChannel;
        this.mBroInfo = broInfo;
    }

    public GiftBroInfo getmBroInfo() {
        return mBroInfo;
    }

    @Override
    public String toString() {
        return "GiftBroadcastInfoEvent{appId=" + appId + ", usedChannel=" + usedChannel + ", info=" + mBroInfo + "}";
    }
}
