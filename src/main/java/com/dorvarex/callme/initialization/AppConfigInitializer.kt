/*
 * Sets up remote app configuration through AppConfig and mirrors its values into
 * MultiProcessSharedPref. initialize registers a connectivity receiver, resolves the config URL,
 * initializes AppConfig with APP_ID and that URL, and then attaches one callback per key. A URL
 * stored under "app_config_url" takes priority over the built-in test or production URL. Each
 * callback parses the incoming string by type and stores it under its own key name. Each
 * connectivity broadcast makes the receiver ask AppConfig to fetch again and post a
 * NetworkConnectEvent.
 */
package com.dorvarex.callme.initialization

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.dorvarex.callme.login.message.NetworkConnectEvent
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.klog.api.KLog
import tv.athena.util.AppInfo
import tv.athena.util.NetworkUtils

object AppConfigInitializer {

    /**
     * Application identifier handed to AppConfig.init together with the URL chosen by
     * getConfigUrl.
     */
    private const val APP_ID = "YOUR_APP_ID"

    /**
     * The networkReceiver delegate reads this property while the object initializes, so this
     * declaration has to stay above it. Otherwise the delegate would see null.
     */
    private val networkReceiverLazy = lazy { createNetworkReceiver() }

    /**
     * Reading networkReceiver here builds the single NetworkChangeReceiver on first access, and
     * the lazy caches it, so later reads return that same instance. Key callbacks are attached
     * only after AppConfig.init has been called.
     */
    fun initialize(context: Context) {
        val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        context.registerReceiver(networkReceiver, filter)
        val url = getConfigUrl()
        KLog.i("AppConfig", "initConfigs url = $url")
        AppConfig.init(APP_ID, url)
        registerConfigKeys()
    }

    private fun createNetworkReceiver(): BroadcastReceiver = NetworkChangeReceiver()

    /**
     * A non-empty "app_config_url" preference wins. FirebaseConfigInitializer writes that key from
     * its fetch completion listener, so a URL delivered that way applies only to an initialize
     * call made after the write. Otherwise isHttpTestEnv chooses between the test and production
     * URLs.
     */
    private fun getConfigUrl(): String {
        val url = MultiProcessSharedPref.getInstance().getString("app_config_url", "")
        if (!TextUtils.isEmpty(url)) {
            // TextUtils.isEmpty is true for null as well as for "", so the !! cannot throw here.
            return url!!
        }
        return if (isHttpTestEnv()) "https://config-test.example" else "https://config.example"
    }

    /**
     * Non-debuggable builds return false without touching ServiceAxis. In debuggable builds, a
     * missing laboratory service also yields false.
     */
    private fun isHttpTestEnv(): Boolean {
        if (!AppInfo.isDebuggable) return false
        val laboratoryService = ServiceAxis.getService(ILaboratoryService::class.java)
        return laboratoryService?.isHttpTestEnvOpen(BasicConfig.requireAppContext()) ?: false
    }

    /**
     * Each key gets its own callback instance holding the key name, and the callback type decides
     * how the value is parsed before it is stored. FirebaseConfigInitializer writes many of the
     * same preference keys, so the stored value is whichever source wrote last.
     */
    private fun registerConfigKeys() {
        // Stored as a Boolean that is true only when the value parses to 1. For example, "1" gives
        // true, while "0" or "2" give false.
        registerIntBooleanKey("show_doky_pay", 1)
        registerLongKey("live_limit_count_down")
        registerStringKey("resize_image_url_suffix")
        registerStringKey("gslb_prelookup_hosts")
        registerLongKey("recommend_anchor_show_delay_time")
        registerLongKey("call_phone_wait_time")
        registerLongKey("match_mode_guide_count_down_time")
        registerStringKey("personal_share_url")
        registerStringKey("im_top_special_uid_list")
        registerIntKey("pay_fail_contact_client_count")
        registerLongKey("pay_fail_contact_client_uid")
        registerStringKey("udb_domain_key")
        registerStringKey("gp_h5_pay_url")
        registerIntKey("video_sticker_apply_time")
        registerBooleanKey("ar_sticker_invite_show")
        registerStringKey("ar_sticker_filtered_package_list")
        registerStringKey("h5_pay_product_url")
        registerBooleanKey("enable_heartbeat_anchor_switch")
        registerIntKey("anchor_heartbeat_interval_time")

        registerIntKey("audio_volume_critical_value")
        registerIntKey("accept_mic_dialog_show_time")
        registerIntKey("multi_live_frame_report_time")
        registerIntKey("multi_live_frame_log_time")
        registerBooleanKey("multi_live_frame_report_switch")
        registerBooleanKey("multi_live_frame_log_switch")
        registerBooleanKey("delete_last_photo")
        registerBooleanKey("img_quic_switch")
        registerBooleanKey("video_quic_switch")
        registerStringKey("quic_pre_connect_host")
        registerBooleanKey("client_not_completed_tip_should_show")
        registerStringKey("anchor_faq_id")
        registerStringKey("user_faq_id")
        registerStringKey("h5_bank_pay_url_1")
        registerStringKey("im_region_config")
        registerStringKey("h5_bank_pay_url_1")
        registerStringKey("im_region_config")
        registerStringKey("anchor_faq_id")
        registerStringKey("user_faq_id")
        registerIntKey("multi_live_pub_screen_report_data_list_size")
        registerLongKey("multi_live_room_user_be_kickout_time")
        registerBooleanKey("open_goddess_entrance")
        registerStringKey("revenue_server_name")
        registerStringKey("revenue_agency_pay_url")
        registerStringKey("marku_invite_download_url")
        registerStringKey("keyDialogPriorityMap")
        registerStringKey("key_multi_live_filter_gift_id_list")
        registerStringKey("home_tab")
        registerStringKey("live_switch_camera_entity")
        registerIntKey("multi_live_room_thunder_video_encoder_config")
        registerIntKey("multi_live_single_thunder_video_encoder_config")
        registerIntKey("live_room_thunder_audio_config")
        registerStringKey("rich_level_icon_url")
        registerStringKey("of_limit_phone_model")
        registerStringKey("baggage_free_gifts")
        registerStringKey("black_friday_url")
    }

    private fun registerStringKey(key: String) {
        AppConfig.registerKeyChangedCallback(key, StringKeyCallback(key))
    }

    private fun registerIntKey(key: String) {
        AppConfig.registerKeyChangedCallback(key, IntKeyCallback(key))
    }

    private fun registerLongKey(key: String) {
        AppConfig.registerKeyChangedCallback(key, LongKeyCallback(key))
    }

    private fun registerBooleanKey(key: String) {
        AppConfig.registerKeyChangedCallback(key, BooleanKeyCallback(key))
    }

    private fun registerIntBooleanKey(key: String, expectedValue: Int) {
        AppConfig.registerKeyChangedCallback(key, IntBooleanKeyCallback(key, expectedValue))
    }

    /**
     * Delegates to networkReceiverLazy, so the receiver is created on first access in initialize
     * and not when the object loads.
     */
    private val networkReceiver by networkReceiverLazy

    /**
     * An empty update is dropped and the previously stored string stays. Any non-empty value is
     * stored exactly as received.
     */
    class StringKeyCallback(private val key: String) : ConfigKeyChangedCallBack {

        override fun keyChanged(valuse: String) {
            FrameworkLog.logWarning("AppConfig", "registerStringKey keyChanged key = $key,values = $valuse")
            if (!TextUtils.isEmpty(valuse)) {
                MultiProcessSharedPref.getInstance().putString(key, valuse)
            }
        }
    }

    class IntKeyCallback(private val key: String) : ConfigKeyChangedCallBack {

        override fun keyChanged(valuse: String) {
            FrameworkLog.logWarning("AppConfig", "registerIntKey keyChanged key = $key,values = $valuse")
            if (!TextUtils.isEmpty(valuse)) {
                // toInt throws NumberFormatException for text such as "3.5" or "3000000000", and
                // the exception leaves the callback before anything is stored.
                MultiProcessSharedPref.getInstance().putInt(key, valuse.toInt())
            }
        }
    }

    class LongKeyCallback(private val key: String) : ConfigKeyChangedCallBack {

        override fun keyChanged(valuse: String) {
            FrameworkLog.logWarning("AppConfig", "registerLongKey keyChanged key = $key,values = $valuse")
            if (!TextUtils.isEmpty(valuse)) {
                // Same rule with toLong: "30000" stores 30000L, while "30s" throws before the
                // write.
                MultiProcessSharedPref.getInstance().putLong(key, valuse.toLong())
            }
        }
    }

    class BooleanKeyCallback(private val key: String) : ConfigKeyChangedCallBack {

        override fun keyChanged(valuse: String) {
            FrameworkLog.logWarning("AppConfig", "registerBooleanKey keyChanged key = $key,values = $valuse")
            if (!TextUtils.isEmpty(valuse)) {
                // toBoolean is true only for "true" in any letter case, so "1", "yes" or "on" are
                // stored as false.
                MultiProcessSharedPref.getInstance().putBoolean(key, valuse.toBoolean())
            }
        }
    }

    class IntBooleanKeyCallback(private val key: String, private val expectedValue: Int) : ConfigKeyChangedCallBack {

        override fun keyChanged(valuse: String) {
            FrameworkLog.logWarning("AppConfig", "registerIntBooleanKey keyChanged key = $key,values = $valuse")
            if (!TextUtils.isEmpty(valuse)) {
                // With expectedValue 1, "1" stores true and "0" stores false. Non-integer text
                // throws from toInt before the write.
                MultiProcessSharedPref.getInstance().putBoolean(key, valuse.toInt() == expectedValue)
            }
        }
    }

    class NetworkChangeReceiver: BroadcastReceiver() {
        /**
         * Runs on every connectivity broadcast. The event's flag comes from
         * NetworkUtils.isNetworkAvailable, so an event is posted when connectivity is lost as well
         * as when it returns.
         */
        override fun onReceive(context: Context, intent: Intent) {
            AppConfig.fetchConfig()
            ComponentRegistry.sendMessage(NetworkConnectEvent(NetworkUtils.isNetworkAvailable(context)))
        }
    }
}
