// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
package com.miraro.chatbot.utils;

import android.app.Activity;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.core.ChatManager;
import com.miraro.chatbot.model.ChatRequestParams;
import com.miraro.chatbot.view.ChatViewTracker;

import java.util.Map;

public final class ChatSendUtils {
    private ChatSendUtils() {
    }

    /** Sends a message map past the locked chat input, through the open chat screen. */
    public static void sendMessageMap(Map<String, String> msg, Activity activity) {
        ChatMainActivity chat = ChatViewTracker.getMainActivity();
        ChatRequestParams p = ChatManager.getInstance().getRequestParams();
        if (chat != null) chat.sendMessage(p.getGameId(), p.getServerId(), msg, 0);
    }
}
