// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.protocolbase;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** A revenue server reply: JSON {appId, cmd, seq, code, jsonMsg}. */
public class PSCIMessageResponse {
    public int appId;
    public int cmd;
    public String seq = "";
    public int code;
    public String jsonMsg = "{}";

    public PSCIMessageResponse(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            appId = json.optInt("appId");
            cmd = json.optInt("cmd");
            seq = json.optString("seq", "");
            code = json.optInt("code");
            Object msg = json.opt("jsonMsg");
            jsonMsg = msg == null ? "{}" : msg.toString();
        } catch (Exception ignored) {
        }
    }

    public byte[] marshall() {
        try {
            JSONObject json = new JSONObject();
            json.put("appId", appId).put("cmd", cmd).put("seq", seq).put("code", code).put("jsonMsg", jsonMsg);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
