/*
 * Supplies environment-dependent settings for the revenue SDK. The pay URL and service name are
 * resolved in order: a value stored in multi-process shared preferences, then the test value when
 * the test environment is on, then the production value. The broadcast group and web pay result
 * URL skip the stored step, and the channel comes straight from BasicConfig.priority.
 */
package com.selnovel.live.gift.impl

import android.text.TextUtils
import com.selnovel.live.gift.bean.IRevenueConstantHelper
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.laboratory.ILaboratoryService
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.ServiceAxis

@ServiceRegister(serviceInterface = IRevenueConstantHelper::class)
class RevenueConstantHelperImpl : IRevenueConstantHelper {
    override fun getRegencyPayUrl(): String {
        val spValue = MultiProcessSharedPref.getInstance().getString(SP_KEY_AGENCY_PAY_URL, "")
        LogHelper.logWarning(TAG, "getRegencyPayUrl sp value = $spValue")
        // TextUtils.isEmpty treats null as empty, so reaching this branch means spValue is
        // non-null and the !! cannot throw.
        return if (!TextUtils.isEmpty(spValue)) {
            spValue!!
        } else if (isTestEnvOpen()) {
            REGENCY_PAY_URL_TEST
        } else {
            REGENCY_PAY_URL_PROD_PUBLIC
        }
    }

    override fun getRevenueChannel(): Int {
        return BasicConfig.priority
    }

    override fun getRevenueServiceName(): String {
        val spValue = MultiProcessSharedPref.getInstance().getString(SP_KEY_SERVER_NAME, "")
        LogHelper.logWarning(TAG, "getRevenueServiceName sp value = $spValue")
        return if (!TextUtils.isEmpty(spValue)) {
            spValue!!
        } else if (isTestEnvOpen()) {
            SERVICE_NAME_TURNOVER_IN_IM_TEST
        } else {
            SERVICE_NAME_TURNOVER_IN_IM
        }
    }

    override fun getRevenueBroadCastGroup(): Long {
        return if (isTestEnvOpen()) {
            BROADCAST_GROUP_TEST
        } else {
            BROADCAST_GROUP_PROD
        }
    }

    override fun getThirdWebPayResultUrl(): String {
        return if (isTestEnvOpen()) {
            URL_THIRD_WEB_PAY_RESULT_URL_TEST
        } else {
            URL_THIRD_WEB_PAY_RESULT_URL_PROD
        }
    }

    /**
     * Returns true only in debug builds where the laboratory service is registered and reports its
     * HTTP test environment open. A missing service counts as off, so non-debug builds always get
     * production values unless a stored override applies.
     */
    private fun isTestEnvOpen(): Boolean {
        return if (BasicConfig.debugMode) {
            ServiceAxis.getService(ILaboratoryService::class.java)
                ?.isHttpTestEnvOpen(BasicConfig.appContext)
                ?: false
        } else {
            false
        }
    }

    companion object {
        private const val TAG = "RevenueConstantHelper"

        private const val BROADCAST_GROUP_TEST = 0x80000009L
        private const val BROADCAST_GROUP_PROD = 0x8000000AL

        private const val SERVICE_NAME_TURNOVER_IN_IM_TEST = "turnover_in_im_test"
        private const val SERVICE_NAME_TURNOVER_IN_IM = "turnover_in_im"

        private const val REGENCY_PAY_URL_TEST =
            "https://pay-test.example/agencypay/getAgencyPayUrl"
        private const val REGENCY_PAY_URL_PROD_PUBLIC =
            "https://pay.example/agencypay/getAgencyPayUrl"

        private const val URL_THIRD_WEB_PAY_RESULT_URL_TEST =
            "https://web-test.example/dokypay/status?channel=&uid="
        private const val URL_THIRD_WEB_PAY_RESULT_URL_PROD =
            "https://web.example/dokypay/status?channel=&uid="

        /**
         * These keys are read by getRegencyPayUrl and getRevenueServiceName. A non-empty string
         * stored under either one overrides both the test and production defaults.
         */
        private const val SP_KEY_AGENCY_PAY_URL = "revenue_agency_pay_url"
        private const val SP_KEY_SERVER_NAME = "revenue_server_name"
    }
}
