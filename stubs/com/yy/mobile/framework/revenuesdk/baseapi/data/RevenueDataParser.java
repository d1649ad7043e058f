// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.data;

import com.yy.mobile.framework.revenuesdk.IRevenue;
import com.yy.mobile.framework.revenuesdk.RevenueSdk;
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo;
import com.yy.mobile.framework.revenuesdk.gift.util.BroadcastMsgParser;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageUnicast;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;

import org.json.JSONObject;

import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageResponse;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server pushes: a JSON body {appId, cmd, jsonMsg}. A unicast goes to the pay service of its app id;
 * a broadcast carrying props_id is a gift broadcast.
 */
public final class RevenueDataParser {
    public static final RevenueDataParser INSTANCE = new RevenueDataParser();

    /** Answer of one revenue request: the server code (200 = success) and its JSON body. */
    public interface ResponseListener {
        void onResponse(int code, String jsonMsg);
    }

    private final ConcurrentHashMap<String, ResponseListener> pending = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Integer> pendingCmd = new ConcurrentHashMap<>();

    private RevenueDataParser() {
    }

    public void addPending(String seq, int cmd, ResponseListener listener) {
        pendingCmd.put(seq, cmd);
        pending.put(seq, listener);
    }

    private ResponseListener take(String seq, int cmd) {
        String key = pending.containsKey(seq) ? seq : null;
        if (key == null) {
            // A reply without our seq goes to the oldest request of the same command.
            for (java.util.Map.Entry<String, Integer> e : pendingCmd.entrySet()) {
                if (e.getValue() == cmd) {
                    key = e.getKey();
                    break;
                }
            }
        }
        if (key == null) return null;
        pendingCmd.remove(key);
        return pending.remove(key);
    }

    /** A reply to a request sent through the data sender; matched to its request by seq. */
    public void parserRevenueResponseData(byte[] data) {
        PSCIMessageResponse response = new PSCIMessageResponse(data);
        ResponseListener l = take(response.seq, response.cmd);
        if (l != null) l.onResponse(response.code, response.jsonMsg);
    }

    public void onRequestError(int appId, String seq, int cmd, int code, String message) {
        RLog.warn("RevenueDataParser", "request error appId=%d cmd=%d code=%d %s", appId, cmd, code, message);
        ResponseListener l = take(seq, cmd);
        if (l != null) l.onResponse(code, "{}");
    }

    /** A push to this user: handed to the pay service of its app id, which takes the charge messages. */
    public void parserRevenueUnicastData(RevenueUnicastData data) {
        PSCIMessageUnicast unicast = new PSCIMessageUnicast(data.message);
        IRevenue revenue = RevenueSdk.getRevenue(unicast.appId);
        IAppPayService pay = revenue == null ? null : revenue.getAppPayService();
        if (pay instanceof IRevenueDataReceiver) ((IRevenueDataReceiver) pay).onUnicastData(unicast.appId, unicast);
    }

    public void parserRevenueBroadcastData(RevenueBroadcastData data) {
        try {
            JSONObject json = new JSONObject(new String(data.message, StandardCharsets.UTF_8));
            int appId = json.optInt("appId", 0);
            JSONObject msg = new JSONObject(json.optString("jsonMsg", "{}"));
            if (msg.has("props_id")) {
                GiftBroInfo info = BroadcastMsgParser.parseGiftBroInfo(msg);
                IRevenue revenue = RevenueSdk.getRevenue(appId);
                if (revenue != null && revenue.getGiftService() instanceof com.yy.mobile.framework.revenuesdk.gift.GiftServiceImpl) {
                    ((com.yy.mobile.framework.revenuesdk.gift.GiftServiceImpl) revenue.getGiftService()).onGiftBroadcast(info);
                }
            }
        } catch (Exception e) {
            RLog.error("RevenueDataParser", "bad broadcast", e);
        }
    }
}
