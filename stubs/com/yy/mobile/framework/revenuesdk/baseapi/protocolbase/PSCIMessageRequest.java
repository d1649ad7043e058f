// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.protocolbase;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** A revenue request as the SDK hands it to its data sender: JSON {cmd, appId, version, jsonMsg, traceid, ticket}. */
public class PSCIMessageRequest {
    private int cmd;
    private int appId;
    private int version;
    private String jsonMsg = "{}";
    private String traceid = "";
    private String ticket = "";

    public PSCIMessageRequest(int cmd, int appId, int version, String jsonMsg, String traceid, String ticket) {
        this.cmd = cmd;
        this.appId = appId;
        this.version = version;
        this.jsonMsg = jsonMsg;
        this.traceid = traceid;
        this.ticket = ticket;
    }

    public PSCIMessageRequest(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            cmd = json.optInt("cmd");
            appId = json.optInt("appId");
            version = json.optInt("version");
            jsonMsg = json.optString("jsonMsg", "{}");
            traceid = json.optString("traceid", "");
            ticket = json.optString("ticket", "");
        } catch (Exception ignored) {
        }
    }

    public byte[] marshall() {
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", cmd).put("appId", appId).put("version", version).put("jsonMsg", jsonMsg)
                    .put("traceid", traceid).put("ticket", ticket);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public int getCmd() { return cmd; }

    public int getAppId() { return appId; }

    public int getVersion() { return version; }

    public String getJsonMsg() { return jsonMsg; }

    public String getTraceid() { return traceid; }

    public String getTicket() { return ticket; }

    @Override
    public String toString() {
        return "PSCIMessageRequest{cmd=" + cmd + ", appId=" + appId + ", traceid=" + traceid + "}";
    }
}
