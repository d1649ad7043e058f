/*
 * Resolves a country code from a stored preference, the SIM card or the system locale, and logs
 * which source was used. getCountryCode reads the preference first. It falls back to
 * getCountryCodeFromSim only when nothing is stored. When the SIM reports a country, that fallback
 * also stores a HAS_SIM flag in the same PrefStore.
 */
package com.dorvarex.callme.framework.util

import android.content.Context
import android.text.TextUtils
import tv.athena.klog.api.KLog
import tv.athena.util.pref.PrefStore
import java.util.Locale

object DeviceUtil {
    private val TAG = DeviceUtil::class.java.simpleName
    /**
     * 用户选择过国家后，会存有对应的code；
     * 如果没有选择过国家，从SIM卡获取；
     * 值为SYSTEM时，取当前系统的国家code。
     * @return 返回国家code
     */
    fun getCountryCode(): String{
        val pref = PrefStore.getInstance()
        // A stored value of SYSTEM is a marker, not a code; any other non-empty value is returned
        // exactly as stored.
        var countryCode = pref!!.getString("COUNTRY_CHOSE", null)
        when {
            countryCode.isNullOrEmpty() -> countryCode = getCountryCodeFromSim()
            // 从系统中获取国家code
            TextUtils.equals("SYSTEM", countryCode) -> {
                val local = Locale.getDefault()
                countryCode = local.country
                KLog.info(TAG, "get system country code from SYSTEM")
            }
            else -> KLog.info(TAG, "get system country code from SharePref")
        }
        KLog.info(TAG, "get system country code:=$countryCode")
        // The assertion relies on every branch assigning a String; the locale branches can give an
        // empty string but not null.
        return countryCode!!
    }

    /**
     * 根据SIM卡判断所在地区，获取不到时取系统的国家code
     */
    private fun getCountryCodeFromSim(): String {
        val tm = tv.athena.util.AppInfo.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as android.telephony.TelephonyManager
        //获取SIM卡所在国家
        val simCountry = tm.simCountryIso
        val countryCodeFromSIM: String
        if (simCountry.isNullOrEmpty()) {
            val local = Locale.getDefault()
            countryCodeFromSIM = local.country
            KLog.info(TAG, "get countryCodeFormSIM--fail.\n get countryCode from system.")
        } else {   //获取成功，记录有SIM卡
            // Upper-casing makes SIM codes match the form of Locale.getCountry, so "br" becomes
            // "BR".
            countryCodeFromSIM = simCountry!!.toUpperCase()
            KLog.info(TAG, "get countryCodeFormSIM--success,code:$countryCodeFromSIM")
            // The flag is written only on this success path and is never cleared here.
            PrefStore.getInstance()!!.putBoolean("HAS_SIM", true)
        }
        return countryCodeFromSIM
    }
}
