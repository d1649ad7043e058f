/*
 * Holds a referrer string set through saveReferrer. On the first analyzeReferrer call ever
 * recorded in MultiProcessSharedPref, it parses that string as &-separated key=value pairs and
 * acts on the toolaction value: it switches the home tab, opens a personal page or opens a chat.
 * The once-only flag is written before the referrer is read, so a null or unmatched referrer still
 * uses up the single attempt. saveReferrer must therefore run before analyzeReferrer for any
 * action to happen. Every key lookup goes through indexOfParamKey.
 */
package com.dorvarex.hostclient.base.deeplink

import com.dorvarex.callme.commonresource.event.StringPayloadEvent
import com.dorvarex.callme.framework.FrameworkLog.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.hostclient.home.UserHomeActivity
import com.im.api.IIMUI
import tv.athena.core.axis.ServiceAxis

object GoogleReferrerHelper {

    /**
     * Kept in memory only, so it is lost when the process ends while the done flag persists.
     */
    private var referrer: String? = null

    fun getReferrer(): String? = referrer

    fun saveReferrer(referrer: String?) {
        this.referrer = referrer
    }

    /**
     * 解析 referrer 参数并执行对应跳转，仅执行一次
     */
    fun analyzeReferrer() {
        kotlin.runCatching {
            // This return exits analyzeReferrer itself, because runCatching is inline.
            if (MultiProcessSharedPref.getInstance().getBoolean("has_referrer_do_action", false)) {
                return
            }

            LogHelper.logWarning("GoogleReferrerHelper", "analysisReferrer referrer:$referrer")
            MultiProcessSharedPref.getInstance().putBoolean("has_referrer_do_action", true)

            referrer?.let {
                // E.g. "toolaction=im&uid=42" splits into ["toolaction=im", "uid=42"]; an empty
                // referrer gives a single empty entry.
                val map = it.split("&")
                if (map.isEmpty()) return

                val index = indexOfParamKey("toolaction", map)
                if (index != -1) {
                    // Takes the text between the first and second '=', so "toolaction=im=x" gives
                    // "im"; an entry without '=' gives null, which falls to the else branch.
                    val value = map[index].split("=").getOrNull(1)
                    when (value) {
                        "hometab" -> {
                            var realValue: String? = null
                            val tabIdIndex = indexOfParamKey("tabId", map)
                            // A missing tabId gives index -1, getOrNull returns null, and no tab
                            // switch happens.
                            val tabId = map.getOrNull(tabIdIndex)
                            tabId?.let {
                                realValue = tabId.split("=")?.getOrNull(1)
                            }

                            realValue?.let {
                                handleHomeTabReferrer(it)
                            }
                        }
                        "personaldetail" -> {
                            var realValue: String? = null
                            val uidIndex = indexOfParamKey("uid", map)
                            val uid = map.getOrNull(uidIndex)
                            uid?.let {
                                realValue = uid.split("=")?.getOrNull(1)
                            }
                            LogHelper.logError("GoogleReferrerHelper", "GoogleReferrerHelper toPersonalPage:" + realValue)
                            realValue?.let {
                                val personalPageService = ServiceAxis.defaultInstance().getService(IPersonalPageService::class.java)
                                // A non-numeric uid makes toLong throw; the outer runCatching
                                // swallows it without logging.
                                personalPageService?.toPersonalPage(BasicConfig.getInstance().appContext, it.toLong())
                                LogHelper.logError("GoogleReferrerHelper", "GoogleReferrerHelper toPersonalPage:" + it)
                            }
                        }
                        "im" -> {
                            var realValue: String? = null
                            val uidIndex = indexOfParamKey("uid", map)
                            val uid = map.getOrNull(uidIndex)
                            uid?.let {
                                realValue = uid.split("=")?.getOrNull(1)
                            }
                            realValue?.let {
                                val iimui = ServiceAxis.defaultInstance().getService(IIMUI::class.java)
                                // Uses the application context rather than an activity, since no
                                // activity is at hand here.
                                val chatEntry = iimui?.applyChatActivityBuilder(BasicConfig.getInstance().appContext, it.toLong())
                                chatEntry?.startChat()
                            }
                            LogHelper.logError("GoogleReferrerHelper", "GoogleReferrerHelper toChat:" + realValue)
                        }
                        else -> {
                            LogHelper.logError("GoogleReferrerHelper", "invalid referrer")
                        }
                    }
                }
            }
        }
    }

    private fun handleHomeTabReferrer(realValue: String) {
        // Acts only when the current activity is the home activity; otherwise the tab value is
        // dropped, not deferred.
        val activity = getLiveActivity()
        if (activity is UserHomeActivity) {
            activity.onSwitchMainTab(StringPayloadEvent(realValue))
            LogHelper.logError("GoogleReferrerHelper", "GoogleReferrerHelper handleHomeMainTab:" + realValue)
        }
    }

    /**
     * Returns the first entry whose name, before the first '=', equals the key, or -1 if none
     * does.
     */
    private fun indexOfParamKey(filed: String, list: List<String>): Int {
        val size = list.size
        for (i in 0 until size) {
            if (list[i].substringBefore("=") == filed) {
                return i
            }
        }
        return -1
    }
}
