// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.protocolbase;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** The body sent to the revenue server: JSON {cmd, appId, version, jsonMsg}. */
public class PSCIMessageSendRequest {
    private final int cmd;
    private final int appId;
    private final int version;
    private final String jsonMsg;

    public PSCIMessageSendRequest(int cmd, int appId, int version, String jsonMsg) {
        this.cmd = cmd;
        this.appId = appId;
        this.version = version;
        this.jsonMsg = jsonMsg;
    }

    public byte[] marshall() {
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", cmd).put("appId", appId).put("version", version).put("jsonMsg", jsonMsg);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
