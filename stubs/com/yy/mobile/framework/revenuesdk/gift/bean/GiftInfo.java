// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift.bean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GiftInfo {
    public int propsId;
    public String name = "";
    public int type;
    public int usedChannel;
    public int level;
    public int count;
    public boolean usable = true;
    public boolean visible = true;
    public String iconUrl = "";
    public String staticIcon = "";
    public String urlPrefix = "";
    public String expend = "";
    public String expand = "";
    public String description = "";
    public JSONObject desc = new JSONObject();
    public List<PropsPriceInfo> pricingList = new ArrayList<>();
    public List<Effect> effectList = new ArrayList<>();

    public static class PropsPriceInfo {
        public int currencyType;
        public long currencyAmount;
        public int userTypeLimit;
    }

    public static class Effect {
        public int level;
        public long value;
        public long displayTime;
        public String effectUrls = "";
    }

    @Override
    public String toString() {
        return "GiftInfo{propsId=" + propsId + ", name=" + name + ", count=" + count + "}";
    }
}
