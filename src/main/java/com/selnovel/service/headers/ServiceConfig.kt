/*
 * Configures the service layer. It writes a version entry into the common headers, reads the
 * selector route args, and applies both with the app id to the ISvcService config before
 * registering headers. Any throwable along the way is logged and turned into a false result.
 */
package com.selnovel.service.headers

import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ISvcService
import tv.athena.util.StringUtil

object ServiceConfig {

    private val TAG = ServiceConfig::class.simpleName ?: ""

    fun init(appId: Long, isTestEnv: Boolean): Boolean {
        try {
            // Writing into this cast map throws if the map from ServiceHeaders is not mutable; the
            // catch then returns false.
            val commonHeader = ServiceHeaders.getCommonHeaders() as MutableMap<String, Any>
            // The package name and version name are joined by an underscore, e.g. pkg and 1.2.3
            // give pkg_1.2.3.
            commonHeader["version"] = BasicConfig.getInstance().appContext.packageName + "_" + StringUtil.getVersion(BasicConfig.getInstance().appContext).getVersionName()
            val routerArgs: Map<String, String> = ServiceHeaders.getSelectorHeaders()
            // The !! throws when no ISvcService is found, which also ends in false.
            val config = ServiceAxis.instance.getService(ISvcService::class.java)!!.config()
            config.setAppId(appId)
            config.setDefaultHeaders(commonHeader)
                    .setDefaultRouteArgs(routerArgs)
                    .apply()
            // Runs only after the config has been applied.
            ServiceHeaders.registerHeaders()
            return true
        } catch (t: Throwable) {
            LogHelper.logError(TAG, "ServiceConfig init failed")
            return false
        }
    }
}
