// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
// One chat message with the network-diagnosis marks the chat server sets on it.
package com.miraro.chatbot.model;

public class ChatMessage2 {
    private final String tag;
    private final int pingType;
    private final int wFlag;
    private final int pFlag;

    public ChatMessage2(String tag, int pingType, int wFlag, int pFlag) {
        this.tag = tag;
        this.pingType = pingType;
        this.wFlag = wFlag;
        this.pFlag = pFlag;
    }

    public String getTag() {
        return tag;
    }

    public int getPingType() {
        return pingType;
    }

    public int getWFlag() {
        return wFlag;
    }

    public int getPFlag() {
        return pFlag;
    }
}
