// Stand-in for the screen registry of the customer-service SDK (com.miraro.chatbot): the open
// screen of each kind, cleared with null when the host goes away.
package com.miraro.chatbot.view;

import android.app.Activity;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.FAQActivity;
import com.miraro.chatbot.WebViewActivity;

public final class c {
    static Activity host;
    static FAQActivity faq;
    static WebViewActivity web;

    private c() {
    }

    public static void a(Activity activity) {
        host = activity;
    }

    public static void a(ChatMainActivity activity) {
        ChatViewTracker.setMainActivity(activity);
    }

    public static void a(FAQActivity activity) {
        faq = activity;
    }

    public static void a(WebViewActivity activity) {
        web = activity;
    }
}
