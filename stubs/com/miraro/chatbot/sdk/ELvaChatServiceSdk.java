// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its FAQ server can't be had. Keeps the user it is told about and opens the FAQ screen.
package com.miraro.chatbot.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miraro.chatbot.FAQActivity;
import com.miraro.chatbot.core.ChatManager;

import java.util.Map;

public final class ELvaChatServiceSdk {
    static Context context;
    static Activity host;
    static String userId = "";
    static String userName = "";

    private ELvaChatServiceSdk() {
    }

    /** Asked, with a network diagnosis result, whether to offer the user to send it. */
    public interface OnNetworkPingCallback {
        boolean onNetworkPingResult(String result);
    }

    /** Starts the SDK for an app (key, domain and id of the FAQ server). */
    public static void a(Activity activity, String appKey, String domain, String appId) {
        context = activity.getApplicationContext();
        host = activity;
        ChatManager.getInstance().setBaseUrl(domain);
        ChatManager.getInstance().getRequestParams().setGameId(appId);
    }

    /** Sets, or with null clears, the activity the SDK opens its screens from. */
    public static void a(Activity activity) {
        host = activity;
    }

    /** The user's id. */
    public static void b(String uid) {
        userId = uid == null ? "" : uid;
    }

    /** The user's name. */
    public static void c(String name) {
        userName = name == null ? "" : name;
    }

    /** The server (game region) of the user. */
    public static void d(String serverId) {
        ChatManager.getInstance().getRequestParams().setServerId(serverId);
    }

    /** Opens the FAQ section; does nothing before the SDK is started. */
    public static void a(String sectionId, Map<String, Object> config) {
        Context from = host != null ? host : context;
        if (from == null) {
            return;
        }
        Intent intent = new Intent(from, FAQActivity.class)
                .putExtra(FAQActivity.EXTRA_SECTION, sectionId)
                .putExtra(FAQActivity.EXTRA_USER, userName)
                .putExtra(FAQActivity.EXTRA_CONTACT, "1".equals(config == null ? null : config.get("showContactButtonFlag")));
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
