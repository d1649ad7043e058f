/*
 * Collects authentication settings through chainable setters that return this. apply turns them
 * into an AuthConfig and initialises AuthCore with the app context, app id, language and anti-biz
 * name. It then hands the result and the remaining settings to AuthImpl.initAuth and registers
 * AccountModelImpl with AccountProvider. Setters only store values, so they count only when called
 * before apply.
 */
package tv.athena.auth.impl

import com.yy.platform.loginlite.AuthConfig
import com.yy.platform.loginlite.AuthCore
import tv.athena.auth.api.AccountProvider
import tv.athena.auth.api.IAuthConfig
import tv.athena.auth.impl.log.AuthLogAdapter
import tv.athena.util.AppInfo

object AuthConfigImpl : IAuthConfig {
    private var appId = ""
    private var language = "en-ww"
    /**
     * This stays null unless enableAntiBiz or setAntiBizName is called, in which case apply passes
     * an empty string.
     */
    private var antiBizName: String? = null
    private var smsLength = ""
    private var emailLength = ""

    private var sCode = 0
    private var autoLogoutWhenKickOut = true
    private var autoLogin = true

    private var enableRisk = true
    private var sdkAccomplish = true
    private var overseas = false


    override fun setAppId(appId: String): IAuthConfig {
        this.appId = appId
        return this
    }

    override fun setLanguage(language: String): IAuthConfig {
        this.language = language
        return this
    }

    override fun setSmsLength(length: String): IAuthConfig {
        smsLength = length
        return this
    }

    override fun setEmailLength(length: String): IAuthConfig {
        emailLength = length
        return this
    }

    override fun setSCode(sCode: Int): IAuthConfig {
        this.sCode = sCode
        return this
    }

    /**
     * Several interface methods delegate to public helpers that return AuthConfigImpl, so Kotlin
     * callers can keep chaining on the concrete type.
     */
    override fun enableAntiBiz(antiBizName: String): IAuthConfig {
        return setAntiBizName(antiBizName)
    }

    override fun setEnableRisk(value: Boolean): IAuthConfig {
        return updateEnableRisk(value)
    }

    override fun setSdkAccomplish(value: Boolean): IAuthConfig {
        return updateSdkAccomplish(value)
    }

    override fun setOverseas(value: Boolean): IAuthConfig {
        return updateOverseas(value)
    }

    override fun isAutoLogin(value: Boolean): IAuthConfig {
        return updateAutoLogin(value)
    }

    override fun isAutoLogoutWhenKickOut(value: Boolean): IAuthConfig {
        autoLogoutWhenKickOut = value
        return this
    }

    override fun apply(): Boolean {
        val authConfig = AuthConfig.AuthConfigBuilder()
            .setEnableRisk(enableRisk)
            .setSdkAccomplish(sdkAccomplish)
            .setOverseas(overseas)
            .build()
        // antiBizName is a mutable property, so the null check does not smart-cast it and the
        // local copy still needs !!.
        val authCore = if (antiBizName != null) {
            val antiBiz = antiBizName
            AuthCore.init(AppInfo.getAppContext(), appId, language, antiBiz!!, authConfig, AuthLogAdapter())
        } else {
            AuthCore.init(AppInfo.getAppContext(), appId, language, "", authConfig, AuthLogAdapter())
        }
        // initAuth runs even when AuthCore.init returned null. Only the Boolean returned by apply
        // reports whether authCore is non-null.
        AuthImpl.initAuth(appId, authCore, smsLength, emailLength, sCode, autoLogoutWhenKickOut, autoLogin)
        AccountProvider.setModel(AccountModelImpl)
        return authCore != null
    }

    fun setAntiBizName(antiBizName: String): AuthConfigImpl {
        this.antiBizName = antiBizName
        return this
    }

    fun updateEnableRisk(value: Boolean): AuthConfigImpl {
        enableRisk = value
        return this
    }

    fun updateSdkAccomplish(value: Boolean): AuthConfigImpl {
        sdkAccomplish = value
        return this
    }

    fun updateOverseas(value: Boolean): AuthConfigImpl {
        overseas = value
        return this
    }

    fun updateAutoLogin(value: Boolean): AuthConfigImpl {
        autoLogin = value
        return this
    }
}
