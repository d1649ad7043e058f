/*
 * Reports whether this device's Build.MODEL appears in a list of model names. The list is stored
 * as JSON in multi-process shared preferences.
 */
package com.dorvarex.callme.videobeauty

import android.os.Build
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = OFLimitPhoneService::class)
class OFLimitPhoneServiceImpl : OFLimitPhoneService{

    /**
     * This subclass captures List<String> so Gson can read the generic list type.
     */
    private class LimitListTypeToken : TypeToken<List<String>>()

    /**
     * 机型黑名单
     */
    private val limitList : List<String> by lazy {
        /**
         * The list is read once per instance on first use. An empty or unparseable value yields an
         * empty list, so no model counts as limited.
         */
        val json = MultiProcessSharedPref.getInstance().getString("of_limit_phone_model", "") ?: ""
        FrameworkLog.logError("PhoneModelLimitImpl", "limitList json = $json")
        if (json.isEmpty()) {
            emptyList()
        } else {
            try {
                val type = LimitListTypeToken().type
                Gson().fromJson(json, type)
            } catch (th: Throwable) {
                emptyList()
            }
        }
    }

    override fun isOFLimitPhone() : Boolean{
        val model = Build.MODEL
        FrameworkLog.logWarning("PhoneModelLimitImpl", "phone model --$model")
        // This is an exact, case-sensitive match against the stored names.
        return limitList.contains(model)
    }

}
