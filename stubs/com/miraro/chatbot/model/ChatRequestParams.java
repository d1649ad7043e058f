// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
package com.miraro.chatbot.model;

public class ChatRequestParams {
    private volatile String gameId = "";
    private volatile String serverId = "";

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String id) {
        gameId = id == null ? "" : id;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String id) {
        serverId = id == null ? "" : id;
    }
}
