/*
 * Stores a country code under key_ip_country_code in the shared multi-process store. It answers
 * country queries by combining that stored code, the SIM's country and LocaleUtil's country code.
 * The SIM is read only when READ_PHONE_STATE has been granted. The getters differ in how they fall
 * back. One returns the SIM value alone, one falls back from the SIM to the stored code, and one
 * falls back from the SIM to the stored code and then to the locale. MultiProcessSharedPref.init
 * must have run before any of these calls, since its store is lateinit.
 */
package com.dorvarex.callme.framework.util

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.dorvarex.callme.framework.FrameworkLog
import tv.athena.util.LocaleUtil

/**
 * 获取国家code帮助类
 */
object IpCountryCodeUtil {

    private const val TAG = "IpCountryCodeUtil"

    /**
     *保存国家code
     */
    fun saveIpCountryCode(countryCode: String?, languageCountry: String?) {
        // A null code stores nothing; languageCountry is only logged.
        countryCode?.let {
            // Any later save overwrites the earlier one, since all of them use the same key.
            MultiProcessSharedPref.getInstance().putString("key_ip_country_code", it)
            FrameworkLog.LogHelper.logWarning(TAG, "saveIpCountryCode country = $countryCode,languageCountry = $languageCountry")
        }

    }

    /**
     *获取IP归属地
     */
    fun getIpSysCountryCode(): String {
        // A missing stored code and an empty one both fall through to LocaleUtil.getCountryCode().
        var ipCountry = MultiProcessSharedPref.getInstance().getString("key_ip_country_code", "")
        if (TextUtils.isEmpty(ipCountry)) {
            ipCountry = LocaleUtil.getCountryCode()
        }
        FrameworkLog.LogHelper.logWarning(TAG, "getIpSysCountryCode code = $ipCountry")
        return ipCountry!!
    }

    /**
     *获取SIM归属地
     */
    fun getSimCountryCode():String? {
        var country: String? = null
        // 0 is PackageManager.PERMISSION_GRANTED; without the permission the method returns null
        // without touching TelephonyManager.
        if (ContextCompat.checkSelfPermission(BasicConfig.requireAppContext(), "android.permission.READ_PHONE_STATE") == 0) {
            val phoneMgr = BasicConfig.requireAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            if (null != phoneMgr) {
                // simCountryIso can be an empty string, for example when no SIM is present, and is
                // returned as it is.
                country = phoneMgr.simCountryIso
            }
            FrameworkLog.LogHelper.logWarning(TAG, "getSimIpCountryCode 1 country = $country")
        }
        return country
    }

    /**
     *获取SIM归属地，获取失败返回IP归属地
     */
    fun getSimCountryCodeWithFallback():String? {
        var country: String? = null
        if (ContextCompat.checkSelfPermission(BasicConfig.requireAppContext(), "android.permission.READ_PHONE_STATE") == 0) {
            val phoneMgr = BasicConfig.requireAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            if (null != phoneMgr) {
                country = phoneMgr.simCountryIso
            }
            FrameworkLog.LogHelper.logWarning(TAG, "getSimIpCountryCode 1 country = $country")
        }
        // Falls back only to the stored IP code, not to LocaleUtil.getCountryCode(). The result can therefore be empty
        // when neither source has a value.
        if (TextUtils.isEmpty(country)) {
            country = MultiProcessSharedPref.getInstance().getString("key_ip_country_code", "")
            FrameworkLog.LogHelper.logWarning(TAG, "getSimIpCountryCode 2 country = $country")
        }
        return country
    }


    /**
     *获取SIM 国家,无权限或者sim卡国家为空时返回IP归属地
     */
    fun getSimIpSysCountryCode(): String {
        val simCountry: String
        if (ContextCompat.checkSelfPermission(BasicConfig.requireAppContext(), "android.permission.READ_PHONE_STATE") == 0) {
            val telephonMgr = BasicConfig.requireAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            simCountry = if (TextUtils.isEmpty(telephonMgr?.simCountryIso)) {
                getIpSysCountryCode()
            } else {
                telephonMgr?.simCountryIso!!
            }
            FrameworkLog.LogHelper.logWarning(TAG, "getSimIpSysCountryCode 1 country = ${telephonMgr?.simCountryIso}")
        } else {
            // Without the permission the SIM is skipped entirely, and the same stored-then-locale
            // chain is used.
            simCountry = getIpSysCountryCode()
            FrameworkLog.LogHelper.logWarning(TAG, "getSimIpSysCountryCode 2 country = $simCountry")
        }
        return simCountry
    }
}
