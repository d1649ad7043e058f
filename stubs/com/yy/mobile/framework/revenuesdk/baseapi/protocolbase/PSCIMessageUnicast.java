// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.protocolbase;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** A revenue server push to one user: JSON {appId, cmd, jsonMsg}. */
public class PSCIMessageUnicast {
    public int appId;
    public int cmd;
    public String jsonMsg = "{}";

    public PSCIMessageUnicast(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            appId = json.optInt("appId");
            cmd = json.optInt("cmd");
            jsonMsg = json.optString("jsonMsg", "{}");
        } catch (Exception ignored) {
        }
    }
}
