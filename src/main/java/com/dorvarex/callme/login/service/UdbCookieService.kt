/*
 * Exposes UDB cookie operations by delegating to one UbdCookieViewModel created on first use. Each
 * method calls ensureViewModel first, and the non-null assertions rely on that call running before
 * them.
 */
package com.dorvarex.callme.login.service

import com.dorvarex.callme.login.IUdbCooieService
import com.dorvarex.callme.login.viewmodel.UbdCookieViewModel
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IUdbCooieService::class)
class UdbCookieService: IUdbCooieService {

    override fun hasUdbCookie(): Boolean {
        ensureViewModel()
        return udbCookieViewModel!!.hasUdbCookie()
    }

    override fun initUdbCookie() {
        ensureViewModel()
        udbCookieViewModel?.resetAndInit()
    }

    override fun saveUdbCookieToDomain(url: String): Boolean {
        ensureViewModel()
        return udbCookieViewModel!!.saveUdbCookieToDomain(url)
    }

    override fun logOut() {
        ensureViewModel()
        // Logout only resets the cookies, while initUdbCookie resets and then initialises them.
        udbCookieViewModel?.reset()
    }

    private fun ensureViewModel() {
        if (udbCookieViewModel == null) {
            udbCookieViewModel = UbdCookieViewModel()
        }
    }

    private var udbCookieViewModel: UbdCookieViewModel? = null
}
