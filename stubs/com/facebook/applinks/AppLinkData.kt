// Stand-in for the Facebook App Links SDK (com.facebook.android:facebook-applinks; its core SDK brings network setup this app does not need).
package com.facebook.applinks

import android.content.Context
import android.content.Intent
import android.net.Uri

/** An app link that opened the app: the target URI carried by the launch intent. */
class AppLinkData private constructor(val targetUri: Uri?) {

    fun interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        /** Deferred links come from Facebook's servers, which are not reached: none is found. */
        @JvmStatic
        fun fetchDeferredAppLinkData(context: Context, handler: CompletionHandler) {
            handler.onDeferredAppLinkDataFetched(null)
        }

        /** Reads an App Links "al_applink_data" bundle's target_url from the intent, if any. */
        @JvmStatic
        fun createFromAlApplinkData(intent: Intent?): AppLinkData? {
            val bundle = intent?.getBundleExtra("al_applink_data") ?: return null
            val target = bundle.getString("target_url") ?: return null
            return AppLinkData(Uri.parse(target))
        }
    }
}
