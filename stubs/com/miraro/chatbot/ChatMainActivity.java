// Stand-in for the support-chat screen of the customer-service SDK (com.miraro.chatbot); its
// server can't be had, so it only names the user it would chat for.
package com.miraro.chatbot;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Customer support: " + getIntent().getStringExtra(FAQActivity.EXTRA_USER));
        setContentView(text);
    }
}
