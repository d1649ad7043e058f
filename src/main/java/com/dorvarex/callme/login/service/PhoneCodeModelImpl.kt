/*
 * Keeps a phone number and numeric country code in memory until savePhoneCode writes them to
 * PrefStore. getLastPhone and getCountryCode read them back from there, and a code of -1 means
 * none is set.
 */
package com.dorvarex.callme.login.service

import android.text.TextUtils
import com.dorvarex.callme.login.IPhoneCodeModel
import com.dorvarex.callme.login.util.CountryHelper
import tv.athena.annotation.ServiceRegister
import tv.athena.util.FP
import tv.athena.util.pref.PrefStore

@ServiceRegister(serviceInterface = IPhoneCodeModel::class)
class PhoneCodeModelImpl : IPhoneCodeModel {

    private var phone: String? = null
    private var phoneCode: Int = -1

    override fun setPhoneCode(phone: String, code: Int) {
        this.phone = phone
        this.phoneCode = code
    }

    override fun savePhoneCode() {
        // An empty or null phone, or a code of -1, leaves the stored value untouched.
        if (!TextUtils.isEmpty(phone)) {
            PrefStore.getInstance()!!.putString(lastPhoneKey, phone!!)
        }
        if (phoneCode != -1) {
            PrefStore.getInstance()!!.putInt(countryCodeKey, phoneCode)
            // The country lookup runs only once CountryHelper has loaded its countries.
            if (CountryHelper.hasCountries()) {
                val countryCode = CountryHelper.getCodeByNumberCode(phoneCode.toString())
                tv.athena.klog.api.KLog.debug("PhoneCodeModel", "regionCode:%d, countryCode:%s", phoneCode, countryCode)
                if (FP.empty(countryCode)) {
                    PrefStore.getInstance()!!.putString("COUNTRY_CHOSE", countryCode)
                }
            }
        }
    }

    override fun clearPhoneCode() {
        // Resets memory only; saved preferences stay.
        phoneCode = -1
        phone = null
    }

    override fun getLastPhone(): String? {
        return PrefStore.getInstance()!!.getString(lastPhoneKey, null)
    }

    override fun getCountryCode(): Int {
        // Returns 0 when no code has ever been saved.
        return PrefStore.getInstance()!!.getInt(countryCodeKey, 0)
    }

    companion object {

        private var countryCodeKey = "login_country_code"
        private var lastPhoneKey = "login_last_phone"
    }
}
