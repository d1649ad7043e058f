package com.dorvarex.callme.framework.util

import android.os.Build
import java.util.Locale

/** Device facts sent as request headers: model, Android release, country and language. */
object DeviceInfo {
    @JvmStatic
    fun getMachine(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getCountry(): String = DeviceUtil.getCountryCode()

    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language
}
