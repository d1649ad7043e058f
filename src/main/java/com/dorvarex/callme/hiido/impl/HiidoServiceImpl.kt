/*
 * Registered as the IHiido service, it forwards reporting calls and app-key lookups to the
 * singleton manager and reads device identifiers from HiidoSDK. Each report call fetches the
 * manager again, and a call is skipped when the manager returns a null SDK or API handle. The hdid
 * getter prefers the value cached in CommonPref, which the manager's hdid receiver fills after
 * init, and asks the SDK directly only when that cache is empty.
 */
package com.dorvarex.callme.hiido.impl

import android.content.Context
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.hiido.init.HiidoManagerImpl
import com.dorvarex.callme.hiido.init.IHiidoMgr
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import tv.athena.util.pref.CommonPref

@ServiceRegister(serviceInterface = IHiido::class)
class HiidoServiceImpl : IHiido {

    companion object {
        private fun getHiidoManager(): IHiidoMgr {
            return HiidoManagerImpl.getInstance()
        }

        /**
         * Sends the same times event to both the HiidoSDK handle and the StatisAPI handle of the
         * manager, each only if it is non-null.
         */
        fun reportTimesEvent(act: Long, event: String, label: String?, property: Property) {
            val manager = getHiidoManager()
            val hiidoSdk = manager.hiidoSDK
            hiidoSdk?.reportTimesEvent(act, event, label, property)
            val api = manager.statisAPI
            api?.reportTimesEvent(act, event, label, property);
        }
    }

    override val hiidoAppKey: String
        get() = getHiidoManager().hiidoAppKey

    override fun init(context: Context) {
        val manager = getHiidoManager()
        manager.initHiido(context)
    }

    override val hdid: String
        get() {
            var result = ""
            // If reading the preference fails, the getter returns an empty string at once and
            // never falls back to the SDK.
            try {
                result = CommonPref.instance()!!.getString(
                    "HIIDO_HDID_PREF_KEY",
                    ""
                )!!
            } catch (t: Throwable) {
                KLog.error(
                    "HiidoSDK getHdid ",
                    t.message ?: "", t
                )
                return ""
            }

            try {
                // An empty cached value, such as before the receiver has run, triggers a direct
                // SDK query; a failure there leaves the result empty.
                result = if (result.isEmpty()) {
                    HiidoSDK.instance().getHdid(RuntimeInfo.sAppContext)
                } else {
                    result
                }
            } catch (t: Throwable) {
                KLog.error(
                    "HiidoSDK getHdid ",
                    t.message ?: "", t
                )
            }

            return result
        }

    override val mac: String
        get() {
            var result = ""
            try {
                // Without an application context the SDK is not asked and the mac stays empty.
                if (RuntimeInfo.sAppContext != null) {
                    result = HiidoSDK.instance().getMac(RuntimeInfo.sAppContext)
                }
            } catch (t: Throwable) {
                KLog.error(
                    "HiidoSDK getMac ",
                    t.message ?: "", t
                )
                return result
            }

            return result
        }

    override fun reportReturnCode(sCode: Int, uri: String, timeConsumption: Long, retCode: String) {
        val manager = getHiidoManager()
        manager.hiidoSDK?.reportReturnCode(sCode, uri, timeConsumption, retCode)
    }

    /**
     * count keeps the default of 1 declared on the interface, and the call maps onto the SDK's
     * reportCount.
     */
    override fun reportCode(sCode: Int, uri: String, countName: String, count: Long) {
        val manager = getHiidoManager()
        manager.hiidoSDK?.reportCount(sCode, uri, countName, count)
    }
}
