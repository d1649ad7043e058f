/*
 * Implements IFAQService as a ServiceAxis-registered service around an external help SDK.
 * initFAQEngine runs first: it ties this object to the activity's lifecycle and initializes the
 * SDK, logging rather than throwing on failure. When that activity is destroyed, the SDK's static
 * calls receive null activity references; toFAQHome identifies the current user to the SDK and
 * opens a FAQ section chosen by role.
 */
package com.im.hide.impl

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.personal.api.IUserInfoService
import com.im.api.chat.IFAQService
import com.miraro.chatbot.ChatMainActivity
import com.miraro.chatbot.FAQActivity
import com.miraro.chatbot.WebViewActivity
import com.miraro.chatbot.sdk.ELvaChatServiceSdk
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.ServiceAxis

@ServiceRegister(serviceInterface = IFAQService::class)
class FAQServiceImp : IFAQService, LifecycleObserver {
    companion object {

    }

    override fun initFAQEngine(activity: FragmentActivity) {

        // Registering as a LifecycleObserver is what makes onDestroy run when this activity is
        // destroyed.
        activity.lifecycle.addObserver(this)
        try {
            ELvaChatServiceSdk.a(activity,
                    "YOUR_AIHELP_APP_KEY",
                    "YOUR_AIHELP_DOMAIN",
                    "YOUR_AIHELP_APP_ID")
        } catch (e: Exception) {
            FrameworkLog.logWithoutThrowable("FAQServiceImp", "init FAQ System failed,err = $e")
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        // Each null is cast to a specific type so Kotlin resolves the overload for that activity
        // class.
        ELvaChatServiceSdk.a(null as Activity?)
        com.miraro.chatbot.view.c.a(null as Activity?)
        com.miraro.chatbot.view.c.a(null as ChatMainActivity?)
        com.miraro.chatbot.view.c.a(null as FAQActivity?)
        com.miraro.chatbot.view.c.a(null as WebViewActivity?)
    }

    // Opens the FAQ section configured for anchors or for regular users
    override fun toFAQHome(isAnchor: Boolean) {
        val userInfo = ServiceAxis
                .getService(IUserInfoService::class.java)
                ?.getMyUserInfo()
        // Skipped when the user-info service or the user's info is unavailable, so no uid or
        // nickname is passed then.
        userInfo?.apply {
            ELvaChatServiceSdk.b(uid.toString())
            ELvaChatServiceSdk.c(nickname)
        }

        // Nested map: the custom data with its single tag sits under its own key, next to three
        // flags each set to "1".
        val customMetadata = HashMap<String, Any>();
        val customData = HashMap<String, Any>()
        val tags = ArrayList<String>();
        tags.add("vip1");
        customData.put("elva-tags", tags);
        customData.put("udid", "");
        customMetadata.put("elva-custom-metadata", customData);
        customMetadata.put("showContactButtonFlag", "1");
        customMetadata.put("showConversationFlag", "1");
        customMetadata.put("directConversation", "1");
        ELvaChatServiceSdk.d("");
        // The section id comes from multi-process shared preferences under a role-specific key,
        // falling back to the built-in default when unset.
        val sectionId = if (isAnchor) {
            MultiProcessSharedPref.getInstance().getString("anchor_faq_id", "28991")
        } else {
            MultiProcessSharedPref.getInstance().getString("user_faq_id", "28992")
        }
        ELvaChatServiceSdk.a(
            sectionId,
            customMetadata
        );

    }
}
