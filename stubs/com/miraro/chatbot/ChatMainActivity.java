// Stand-in for the support-chat screen of the customer-service SDK (com.miraro.chatbot); its
// server can't be had, so it names the user it would chat for and lists what the user sends.
package com.miraro.chatbot;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.miraro.chatbot.view.ChatViewTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatMainActivity extends Activity {
    private final List<String> sent = new ArrayList<>();
    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = new TextView(this);
        text.setText("Customer support: " + getIntent().getStringExtra(FAQActivity.EXTRA_USER));
        setContentView(text);
        ChatViewTracker.setMainActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (ChatViewTracker.getMainActivity() == this) ChatViewTracker.setMainActivity(null);
        super.onDestroy();
    }

    public boolean isInputLocked() {
        return false;
    }

    public void sendMessage(String gameId, String serverId, Map<String, String> msg, int type) {
        show(msg.get("msg"));
    }

    /** A network diagnosis result (type 1: traceroute, 2: ping) the user agreed to send. */
    public void sendPingMessage(String flag, String content, String timeStamp, int type) {
        show(content);
    }

    /** What the user sent in this chat, oldest first. */
    public List<String> getSentMessages() {
        return new ArrayList<>(sent);
    }

    private void show(String message) {
        runOnUiThread(() -> {
            sent.add(message);
            text.append("\n" + message);
        });
    }
}
