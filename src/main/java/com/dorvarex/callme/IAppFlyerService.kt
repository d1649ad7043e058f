/*
 * Declares one operation that forwards a nullable uninstall token.
 */
package com.dorvarex.callme

interface IAppFlyerService {
    fun updateServerUninstallToken(token: String?)
}
