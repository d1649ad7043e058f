// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
// The support chat as a fragment; the app opens the activity form only, so this one never shows.
package com.miraro.chatbot.op;

import androidx.fragment.app.Fragment;

import java.util.Map;

public class ChatMainFragment extends Fragment {
    public boolean isInputLocked() {
        return false;
    }

    public void sendMessage(String gameId, String serverId, Map<String, String> msg, int type) {
    }

    public void sendPingMessage(String flag, String content, String timeStamp, int type) {
    }
}
