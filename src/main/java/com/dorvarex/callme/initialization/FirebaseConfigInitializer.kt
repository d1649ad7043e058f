/*
 * Fetches Firebase Remote Config and copies selected parameters into MultiProcessSharedPref. Each
 * parameter is read as a JSON object with "test" and "product" members, and selectEnvValue picks
 * one of them according to the test-environment switch. Per-type helpers then parse the chosen
 * text and store it under the parameter's own name. The copy runs only in the fetchAndActivate
 * completion listener, so preferences change asynchronously, after initialize has returned. The
 * "app_config_url" stored here is the value AppConfigInitializer.getConfigUrl reads, and several
 * other keys overlap with the ones its callbacks write.
 */
package com.dorvarex.callme.initialization

import android.text.TextUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import org.json.JSONObject
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.AppInfo

/**
 * Firebase 远程参数
 */
object FirebaseConfigInitializer {

    fun initialize() {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Developer mode follows isHttpTestEnv, which is read once here.
        val builder = FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(isHttpTestEnv)
        // With a minimum fetch interval of 3600 seconds, a fetch within an hour of the previous
        // one is served from cached values.
        builder.setMinimumFetchIntervalInSeconds(3600)
        mFirebaseRemoteConfig?.setConfigSettingsAsync(builder.build())
        // The listener runs whether or not the task succeeded. On failure, registerRemoteConfigs
        // copies whatever values are currently active, which may be values activated earlier or
        // defaults.
        mFirebaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener { task ->
            FrameworkLog.logWarning("FirebaseConfig", "addOnCompleteListener " + task.isSuccessful + "," + task.isComplete)
            registerRemoteConfigs(mFirebaseRemoteConfig)
        }
    }

    /**
     * getString returns an empty string for a key that Remote Config does not define.
     * selectEnvValue turns that into "", so the existing preference is left untouched.
     */
    private fun registerRemoteConfigs(mFirebaseRemoteConfig: FirebaseRemoteConfig) {
        registerStringKey(mFirebaseRemoteConfig, "fire_base_test")
        registerStringKey(mFirebaseRemoteConfig, "crash_url")
        registerStringKey(mFirebaseRemoteConfig, "anr_url")
        registerStringKey(mFirebaseRemoteConfig, "dau_url")
        registerStringKey(mFirebaseRemoteConfig, "feedback_url")
        registerStringKey(mFirebaseRemoteConfig, "app_config_url")
        registerStringKey(mFirebaseRemoteConfig, "app_config_url")
        registerStringKey(mFirebaseRemoteConfig, "hiido_ips")
        registerStringKey(mFirebaseRemoteConfig, "push_url")
        registerIntBooleanKey(mFirebaseRemoteConfig, "show_doky_pay", 1)
        registerLongKey(mFirebaseRemoteConfig, "live_limit_count_down")
        registerStringKey(mFirebaseRemoteConfig, "resize_image_url_suffix")
        registerStringKey(mFirebaseRemoteConfig, "gslb_prelookup_hosts")
        registerLongKey(mFirebaseRemoteConfig, "recommend_anchor_show_delay_time")
        registerLongKey(mFirebaseRemoteConfig, "call_phone_wait_time")
        registerLongKey(mFirebaseRemoteConfig, "match_mode_guide_count_down_time")
        registerStringKey(mFirebaseRemoteConfig, "personal_share_url")
        registerStringKey(mFirebaseRemoteConfig, "im_top_special_uid_list")
        registerIntKey(mFirebaseRemoteConfig, "pay_fail_contact_client_count")
        registerLongKey(mFirebaseRemoteConfig, "pay_fail_contact_client_uid")
        registerStringKey(mFirebaseRemoteConfig, "udb_domain_key")
        registerStringKey(mFirebaseRemoteConfig, "gp_h5_pay_url")
        registerIntKey(mFirebaseRemoteConfig, "video_sticker_apply_time")
        registerBooleanKey(mFirebaseRemoteConfig, "ar_sticker_invite_show")
        registerStringKey(mFirebaseRemoteConfig, "ar_sticker_filtered_package_list")
        registerStringKey(mFirebaseRemoteConfig, "h5_pay_product_url")
        registerBooleanKey(mFirebaseRemoteConfig, "enable_heartbeat_anchor_switch")
        registerIntKey(mFirebaseRemoteConfig, "anchor_heartbeat_interval_time")

        registerIntKey(mFirebaseRemoteConfig, "audio_volume_critical_value")
        registerIntKey(mFirebaseRemoteConfig, "accept_mic_dialog_show_time")
        registerIntKey(mFirebaseRemoteConfig, "multi_live_frame_report_time")
        registerIntKey(mFirebaseRemoteConfig, "multi_live_frame_log_time")
        registerBooleanKey(mFirebaseRemoteConfig, "multi_live_frame_report_switch")
        registerBooleanKey(mFirebaseRemoteConfig, "multi_live_frame_log_switch")
        registerBooleanKey(mFirebaseRemoteConfig, "delete_last_photo")
        registerBooleanKey(mFirebaseRemoteConfig, "img_quic_switch")
        registerBooleanKey(mFirebaseRemoteConfig, "video_quic_switch")
        registerStringKey(mFirebaseRemoteConfig, "quic_pre_connect_host")
        registerBooleanKey(mFirebaseRemoteConfig, "client_not_completed_tip_should_show")
        registerStringKey(mFirebaseRemoteConfig, "anchor_faq_id")
        registerStringKey(mFirebaseRemoteConfig, "user_faq_id")
        registerStringKey(mFirebaseRemoteConfig, "h5_bank_pay_url_1")
        registerStringKey(mFirebaseRemoteConfig, "im_region_config")
        registerStringKey(mFirebaseRemoteConfig, "h5_bank_pay_url_1")
        registerStringKey(mFirebaseRemoteConfig, "im_region_config")
        registerStringKey(mFirebaseRemoteConfig, "anchor_faq_id")
        registerStringKey(mFirebaseRemoteConfig, "user_faq_id")
        registerIntKey(mFirebaseRemoteConfig, "multi_live_pub_screen_report_data_list_size")
        registerLongKey(mFirebaseRemoteConfig, "multi_live_room_user_be_kickout_time")
        registerBooleanKey(mFirebaseRemoteConfig, "open_goddess_entrance")
        registerStringKey(mFirebaseRemoteConfig, "revenue_server_name")
        registerStringKey(mFirebaseRemoteConfig, "revenue_agency_pay_url")
        registerStringKey(mFirebaseRemoteConfig, "marku_invite_download_url")
        registerStringKey(mFirebaseRemoteConfig, "keyDialogPriorityMap")
        registerStringKey(mFirebaseRemoteConfig, "live_switch_camera_entity")
        registerIntKey(mFirebaseRemoteConfig, "multi_live_room_thunder_video_encoder_config")
        registerIntKey(mFirebaseRemoteConfig, "multi_live_single_thunder_video_encoder_config")
        registerIntKey(mFirebaseRemoteConfig, "live_room_thunder_audio_config")
        registerStringKey(mFirebaseRemoteConfig, "rich_level_icon_url")
        registerStringKey(mFirebaseRemoteConfig, "black_friday_url")
    }

    /**
     * In a non-debuggable build, {"test":"a","product":"b"} stores "b" under the key. A chosen
     * member whose value is an empty string stores nothing.
     */
    private fun registerStringKey(mFirebaseRemoteConfig: FirebaseRemoteConfig, key: String) {
        val value = mFirebaseRemoteConfig.getString(key)
        if (value != null) {
            FrameworkLog.logWarning("FirebaseConfig", "registerStringKey $key = $value")
            val result = selectEnvValue(value)
            if (!TextUtils.isEmpty(result)) {
                MultiProcessSharedPref.getInstance().putString(key, result)
            }
        }
    }

    private fun registerIntKey(mFirebaseRemoteConfig: FirebaseRemoteConfig, key: String) {
        val value = mFirebaseRemoteConfig.getString(key)
        if (value != null) {
            FrameworkLog.logWarning("FirebaseConfig", "registerIntKey $key = $value")
            val result = selectEnvValue(value)
            if (!TextUtils.isEmpty(result)) {
                // A selected value that is not an integer is skipped, and that key is not stored.
                result.toIntOrNull()?.let { MultiProcessSharedPref.getInstance().putInt(key, it) }
            }
        }
    }

    /**
     * Same flow as registerIntKey but with toLongOrNull. For example, {"product":"30000"} stores
     * 30000L in production, while "30s" is skipped.
     */
    private fun registerLongKey(mFirebaseRemoteConfig: FirebaseRemoteConfig, key: String) {
        val value = mFirebaseRemoteConfig.getString(key)
        if (value != null) {
            FrameworkLog.logWarning("FirebaseConfig", "registerLongKey $key = $value")
            val result = selectEnvValue(value)
            if (!TextUtils.isEmpty(result)) {
                result.toLongOrNull()?.let { MultiProcessSharedPref.getInstance().putLong(key, it) }
            }
        }
    }

    /**
     * result.toBoolean() is true only for "true" in any letter case. So {"product":"1"} stores
     * false, unlike registerIntBooleanKey.
     */
    private fun registerBooleanKey(mFirebaseRemoteConfig: FirebaseRemoteConfig, key: String) {
        val value = mFirebaseRemoteConfig.getString(key)
        if (value != null) {
            FrameworkLog.logWarning("FirebaseConfig", "registerBooleanKey $key = $value")
            val result = selectEnvValue(value)
            if (!TextUtils.isEmpty(result)) {
                MultiProcessSharedPref.getInstance().putBoolean(key, result.toBoolean())
            }
        }
    }

    /**
     * With expectedValue 1, a chosen "1" stores true and "0" stores false. Non-integer text stores
     * nothing because toIntOrNull returns null.
     */
    private fun registerIntBooleanKey(mFirebaseRemoteConfig: FirebaseRemoteConfig, key: String, expectedValue: Int) {
        val value = mFirebaseRemoteConfig.getString(key)
        if (value != null) {
            FrameworkLog.logWarning("FirebaseConfig", "registerIntBooleanKey $key = $value")
            val result = selectEnvValue(value)
            if (!TextUtils.isEmpty(result)) {
                result.toIntOrNull()?.let { MultiProcessSharedPref.getInstance().putBoolean(key, it == expectedValue) }
            }
        }
    }

    /**
     * json key options、
     * test、product
     */
    private fun selectEnvValue(value: String): String {
        // A non-empty value that is not a JSON object makes the JSONObject constructor throw
        // JSONException. That exception propagates out of the calling helper and skips every key
        // after it in registerRemoteConfigs. Non-string members go through toString, so
        // {"product":5} yields "5".
        return if (TextUtils.isEmpty(value)) {
            ""
        } else {
            // If the chosen member is absent, opt returns null and an empty string is returned,
            // so nothing reaches the store.
            JSONObject(value).opt(if (isHttpTestEnv) "test" else "product")?.toString() ?: ""
        }
    }

    /**
     * The custom getter has no backing field, so every read re-checks AppInfo.isDebuggable and
     * queries ServiceAxis. selectEnvValue therefore picks test or product afresh for each key.
     * Non-debuggable builds always read false here and use the "product" member.
     */
    private val isHttpTestEnv: Boolean
        private get() {
            if (!AppInfo.isDebuggable) {
                return false
            }
            val laboratoryService = ServiceAxis.getService(ILaboratoryService::class.java)
            return laboratoryService?.isHttpTestEnvOpen(BasicConfig.requireAppContext()) ?: false
        }
}
