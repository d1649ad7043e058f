// Stand-in for the FAQ screen of the customer-service SDK (com.miraro.chatbot): the section asked
// for and, where allowed, a button to the support chat.
package com.miraro.chatbot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FAQActivity extends Activity {
    public static final String EXTRA_SECTION = "section";
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_CONTACT = "contact";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("FAQ " + getIntent().getStringExtra(EXTRA_SECTION));
        root.addView(title);
        if (getIntent().getBooleanExtra(EXTRA_CONTACT, false)) {
            Button contact = new Button(this);
            contact.setText("Contact us");
            contact.setOnClickListener(v -> startActivity(new Intent(this, ChatMainActivity.class)
                    .putExtra(EXTRA_USER, getIntent().getStringExtra(EXTRA_USER))));
            root.addView(contact);
        }
        setContentView(root);
    }
}
