// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
// Holds what the app started the SDK with (ELvaChatServiceSdk.a): the chat server and the app.
package com.miraro.chatbot.core;

import com.miraro.chatbot.model.ChatRequestParams;
import com.miraro.chatbot.sdk.ELvaChatServiceSdk;

public final class ChatManager {
    private static final ChatManager INSTANCE = new ChatManager();
    private final ChatRequestParams params = new ChatRequestParams();
    private volatile String baseUrl = "";

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public ChatRequestParams getRequestParams() {
        return params;
    }

    /** The chat server's address, the domain the SDK was started with. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
    }

    /** The app registers no network-ping callback, so the SDK asks the user itself. */
    public ELvaChatServiceSdk.OnNetworkPingCallback getNetworkPingCallback() {
        return null;
    }
}
