/*
 * Wraps the AbTestManager client to fetch per-layer A/B configs and serve typed values from them.
 * init configures and starts the client. requestAllLayerConfig then asks for each layer
 * asynchronously, and a successful result is written both to layerCache and to
 * MultiProcessSharedPref under the layer id. Readers go through loadLayerConfig, which prefers the
 * map, falls back to the stored string and caches whatever it finds. That includes an empty
 * object, which stays until a later fetch result overwrites the entry.
 */
package com.dorvarex.callme.abtest

import android.text.TextUtils
import com.dorvarex.callme.IABTestService
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.yy.abtest.AbTestManager
import com.yy.abtest.IGetLayerConfigCallback
import com.yy.abtest.StateCode
import org.json.JSONException
import org.json.JSONObject
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.AppInfo

@ServiceRegister(serviceInterface = IABTestService::class)
class ABTestServiceImpl : IABTestService {

    private val layerCache = mutableMapOf<String, JSONObject>()

    override fun init() {
        AbTestManager.getClient().config()
            .setAreaCode(IpCountryCodeUtil.getIpSysCountryCode())
            .setUseDebugEnv(isHttpTestEnv())
            .setUseInternationalEnv(true)
            .setLoger(ABTestLogger())
            .setChannel("Google")
        // If the IHiido lookup returns null, the app key argument passed here is null.
        AbTestManager.getClient().init(
            BasicConfig.requireAppContext(),
            ServiceAxis.getAxisApi(IHiido::class.java)?.hiidoAppKey, "ABTEST_APP_ID"
        )
    }

    override fun setUid(uid: Long) {
        AbTestManager.getClient().config().setUid(uid)
    }

    override fun requestAllLayerConfig(keyList: List<String>) {
        for (key in keyList) {
            requestLayerConfig(key)
        }
    }

    override fun getAbBooleanValue(layerId: String, defaultValue: Boolean): Boolean {
        val layerConfig = loadLayerConfig(layerId)
        // Reads the action field. A layer with nothing stored yields an empty object, so
        // optBoolean returns defaultValue; for example, no stored config and a default of true
        // gives true.
        return layerConfig?.optBoolean("action", defaultValue) ?: defaultValue
    }

    override fun getAbIntValue(layerId: String, defaultValue: Int): Int {
        val layerConfig = loadLayerConfig(layerId)
        return layerConfig?.optInt("action", defaultValue) ?: defaultValue
    }

    override fun getLayerConfigJson(layerId: String) = loadLayerConfig(layerId)

    private fun requestLayerConfig(layerId: String) {
        LogHelper.logError(TAG, "requestLayerConfig layerId $layerId ")
        AbTestManager.getClient().getLayerConfig(
            layerId,
            IGetLayerConfigCallback { result, code ->
                val layerConfig = if (code == StateCode.NORMAL.ordinal) result else null
                val layerConfigJson = layerConfig?.toString()
                // A discarded or empty result leaves both the map and the stored copy untouched,
                // so an earlier good config survives a failed fetch.
                if (layerConfigJson != null && layerConfigJson.isNotEmpty()) {
                    layerCache[layerId] = layerConfig!!
                    MultiProcessSharedPref.getInstance().putString(layerId, layerConfigJson)
                }
                LogHelper.logError(TAG, "layerId $layerId, errorCode $code, result $layerConfigJson")
            },
            5000
        )
    }

    /**
     * A missing, empty or unparsable stored string becomes an empty JSONObject, so readers get an
     * object rather than null. A parse failure is logged with its exception.
     */
    private fun loadLayerConfig(layerId: String): JSONObject? {
        var jsonObject = layerCache[layerId]
        if (jsonObject == null) {
            val layerConfig =
                MultiProcessSharedPref.getInstance().getString(layerId, "")
            jsonObject = when (TextUtils.isEmpty(layerConfig)) {
                true -> {
                    JSONObject()
                }
                else -> {
                    try {
                        JSONObject(layerConfig)
                    } catch (e: JSONException) {
                        LogHelper.logWithThrowable(TAG, " getConfigJson failed", e)
                        JSONObject()
                    }
                }
            }
        }
        // On a miss, this pins the parsed or empty object, so later reads for the layer skip the
        // SharedPref lookup.
        layerCache[layerId] = jsonObject!!
        return jsonObject
    }

    /**
     * The debug environment is chosen only in debuggable builds, and only when a registered
     * ILaboratoryService reports the HTTP test environment as open. Otherwise this returns false.
     */
    fun isHttpTestEnv(): Boolean {
        if (!AppInfo.isDebuggable) {
            return false
        }
        val laboratoryService: ILaboratoryService? = ServiceAxis.getAxisApi(ILaboratoryService::class.java)
        return if (laboratoryService != null) {
            laboratoryService.isHttpTestEnvOpen(BasicConfig.requireAppContext())
        } else false
    }

    companion object {
        private const val TAG = "ABTestServiceImpl"
    }
}
