// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift.util;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftComboInfo;

import org.json.JSONObject;

/** Reads a snake_case gift broadcast (props_id, used_channel, ...) into a GiftBroInfo. */
public final class BroadcastMsgParser {
    public static GiftBroInfo parseGiftBroInfo(JSONObject json) {
        GiftBroInfo info = new GiftBroInfo();
        info.propsId = json.optInt("props_id", 0);
        info.count = json.optInt("count", 1);
        info.usedChannel = json.optInt("used_channel", 0);
        info.senderuid = json.optLong("senderuid", 0);
        info.sendernickname = json.optString("sendernickname", "");
        info.recveruid = json.optLong("recveruid", 0);
        info.recvernickname = json.optString("recvernickname", "");
        info.realRecveruid = json.optLong("real_recveruid", info.recveruid);
        info.realRecvernickname = json.optString("real_recvernickname", info.recvernickname);
        info.business_type = json.optInt("business_type", 0);
        info.props_currency_amount = json.optLong("props_currency_amount", 0);
        info.used_time = json.optLong("used_time", 0);
        info.expend = json.optString("expend", "");
        JSONObject combo = json.optJSONObject("combo_info");
        if (combo != null) {
            GiftComboInfo c = new GiftComboInfo();
            c.comboHits = combo.optLong("comboHits", 0);
            c.isFinishCombo = combo.optBoolean("isFinishCombo", false);
            c.intervalTime = combo.optLong("intervalTime", 0);
            info.giftComboInfo = c;
        }
        return info;
    }
}
