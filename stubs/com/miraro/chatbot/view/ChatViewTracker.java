// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
// The open support-chat screen, as an activity or as a fragment.
package com.miraro.chatbot.view;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.op.ChatMainFragment;

public final class ChatViewTracker {
    private static volatile ChatMainActivity mainActivity;
    private static volatile ChatMainFragment mainFragment;

    private ChatViewTracker() {
    }

    public static ChatMainActivity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(ChatMainActivity activity) {
        mainActivity = activity;
    }

    public static ChatMainFragment getMainFragment() {
        return mainFragment;
    }
}
