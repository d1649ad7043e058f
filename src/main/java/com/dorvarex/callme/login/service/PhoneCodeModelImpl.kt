package com.dorvarex.callme.login.service

import android.text.TextUtils
import com.dorvarex.callme.login.IPhoneCodeModel
import com.dorvarex.callme.login.util.CountryHelper
import tv.athena.annotation.ServiceRegister
import tv.athena.util.FP
import tv.athena.util.w

@ServiceRegister(serviceInterface = IPhoneCodeModel::class)
class PhoneCodeModelImpl : IPhoneCodeModel {

    private var phone: String? = null
    private var phoneCode: Int = -1

    override fun setPhoneCode(phone: String, code: Int) {
        this.phone = phone
        this.phoneCode = code
    }

    override fun savePhoneCode() {
        if (!TextUtils.isEmpty(phone)) {
            w.a().a(lastPhoneKey, phone!!)
        }
        if (phoneCode != -1) {
            w.a().a(countryCodeKey, phoneCode)
            if (CountryHelper.hasCountries()) {
                val countryCode = CountryHelper.getCodeByNumberCode(phoneCode.toString())
                tv.athena.klog.api.KLog.debug("PhoneCodeModel", "regionCode:%d, countryCode:%s", phoneCode, countryCode)
                if (FP.a(countryCode)) {
                    w.a().a("COUNTRY_CHOSE", countryCode)
                }
            }
        }
    }

    override fun clearPhoneCode() {
        phoneCode = -1
        phone = null
    }

    override fun getLastPhone(): String? {
        return w.a().a(lastPhoneKey)
    }

    override fun getCountryCode(): Int {
        return tv.athena.util.pref.c.a(w.a(), countryCodeKey, 0)
    }

    companion object {

        private var countryCodeKey = "login_country_code"
        private var lastPhoneKey = "login_last_phone"
    }
}
