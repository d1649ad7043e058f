// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift.bean;

public class GiftBroInfo {
    public int propsId;
    public int count;
    public int usedChannel;
    public int business_type;
    public long senderuid;
    public String sendernickname = "";
    public long recveruid;
    public String recvernickname = "";
    public long realRecveruid;
    public String realRecvernickname = "";
    public long props_currency_amount;
    public long used_time;
    public String expend = "";
    public GiftComboInfo giftComboInfo = new GiftComboInfo();
    public GiftInfo giftInfo;

    @Override
    public String toString() {
        return "GiftBroInfo{propsId=" + propsId + ", count=" + count + ", senderuid=" + senderuid + ", recveruid=" + recveruid + "}";
    }
}
