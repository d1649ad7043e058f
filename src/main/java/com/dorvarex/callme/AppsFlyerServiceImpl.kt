/*
 * Implements IAppFlyerService by passing the possibly null uninstall token, with the application
 * context from BasicConfig, straight to the AppsFlyer SDK.
 */
package com.dorvarex.callme

import com.appsflyer.AppsFlyerLib
import com.dorvarex.callme.framework.util.BasicConfig
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IAppFlyerService::class)
class AppsFlyerServiceImpl : IAppFlyerService {

    override fun updateServerUninstallToken(token: String?) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(BasicConfig.requireAppContext(), token)
    }
}
