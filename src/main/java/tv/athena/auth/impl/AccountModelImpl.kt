/*
 * Holds the process-wide account state: the current account and login status in memory, plus the
 * last logged-in account. That account is read lazily from the private SharedPreferences file
 * auth_AccountInfo and written back on every update. The last logged-out account falls back to the
 * last logged-in one, and login is judged only by the current account having a non-zero uid.
 */
package tv.athena.auth.impl

import android.content.Context
import android.net.Uri
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.hide.IAuthModel
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.util.AppInfo

object AccountModelImpl : IAuthModel {
    /**
     * 是不是加载过上一次登录账号的uid
     */
    private var accountLoaded = false
    /**
     * 上一次登出的账号
     */
    private var lastLogoutAccount = Account.AccountBuilder().build()
    /**
     * 当前登录的账号
     */
    private var curAccount = Account.AccountBuilder().build()
    /**
     * 上一次登录的账号
     */
    private var lastLoginAccount = Account.AccountBuilder().build()
    /**
     * 上一次loginUid
     */
    private val lastUid = getLastLoginAccount().userId
    /**
     * 当前登录状态, 默认未登录
     */
    private var loginStatus = AuthState.NOTLOGIN

    override val currentAccount: Account
        get() = curAccount

    override fun updateCurrentAccount(account: Account) {
        curAccount = account
    }

    /**
     * The value is captured once when the object is initialised. Its initialiser calls
     * getLastLoginAccount, so lastUid must stay declared after accountLoaded and lastLoginAccount,
     * since property initialisers run in declaration order. Later calls to updateLastLoginAccount
     * do not change it.
     */
    override val lastLoginUid: Long
        get() = lastUid

    override val uid: Long
        get() = curAccount.userId

    override fun getLoginStatus(): AuthState = loginStatus

    /**
     * 更新登录状态
     */
    override fun updateLoginStatus(state: AuthState) {
        loginStatus = state
    }

    override val isLogin: Boolean
        get() = uid != 0L

    override fun updateUser(uid: Long, nickName: String, headerUrl: String) {
        // Only the logged-in user with a matching uid is updated. Each account is rebuilt only
        // when its name or head URL actually differs, and a change to the stored account also
        // means a preferences write.
        if (isLogin && uid == curAccount.userId) {
            if (curAccount.name != nickName || curAccount.headUrl.toString() != headerUrl) {
                curAccount = Account.AccountBuilder(curAccount)
                    .name(nickName).headUrl(Uri.parse(headerUrl)).build()
            }
            val account = getLastLoginAccount()
            if (account.name != nickName || account.headUrl.toString() != headerUrl) {
                updateLastLoginAccount(Account.AccountBuilder(account)
                    .name(nickName).headUrl(Uri.parse(headerUrl)).build())
            }
        }
    }

    override fun getLastLogoutAccount(): Account {
        // When no logout has been recorded, the last logged-in account stands in. Once it has a
        // user id it is kept; otherwise the fallback is tried again on each call.
        if (!lastLogoutAccount.hasUserId()) {
            lastLogoutAccount = getLastLoginAccount()
        }
        return lastLogoutAccount
    }

    override fun updateLastLogoutAccount(account: Account) {
        // Accounts without a user id are ignored, so an earlier logout record cannot be cleared
        // through this method.
        if (account.hasUserId()) {
            this.lastLogoutAccount = account
        }
    }

    override fun getLastLoginAccount(): Account {
        // accountLoaded limits the preferences read to one time, even when the stored uid is 0 and
        // an empty account results. A non-zero uid already in memory skips the read as well.
        if ((lastLoginAccount.userId == 0L) && !accountLoaded) {
            val sp = AppInfo.getAppContext()
                .getSharedPreferences(getSpFileName(), Context.MODE_PRIVATE)
            val userId = sp.getLong("userId", 0)
            var builder: Account.AccountBuilder = Account.AccountBuilder()
            // Fields are read only when a positive uid is stored; otherwise the empty builder is
            // used.
            if (userId > 0) {
                builder.userId(userId)
                val name = sp.getString("name", "")
                builder.name(name)
                val newUser = sp.getBoolean("new_user", false)
                builder.newUser(newUser)
                val url = Uri.parse(sp.getString("headUrl", ""))
                builder.headUrl(url)
                val thirdPartyProductName = sp.getString("third_party_product", ThirdPartyProduct.NONE.name)
                // valueOf throws IllegalArgumentException if the stored name matches no
                // ThirdPartyProduct constant.
                val thirdPartyProduct = ThirdPartyProduct.valueOf(thirdPartyProductName)
                builder.thirdPartyProduct(thirdPartyProduct)
                val isSupportProduct = sp.getBoolean("is_support_product", true)
                builder.supportProduct(isSupportProduct)
                val otherProduct = sp.getString("other_product", "")
                builder.otherProduct(otherProduct)
                val isAutoLogin = sp.getBoolean("auto_login", false)
                builder.autoLogin(isAutoLogin)
                val token = sp.getString("third_party_request_token", "")
                builder.thirdPartyAccessToken(token)
                val gender = sp.getInt("gender", 0)
                // The int stored under gender is read back into loginType, matching how
                // updateLastLoginAccount writes it.
                builder.loginType(gender)
                val thridInfo = sp.getString("third_info", "")
                builder.thirdInfo(thridInfo)
            }

            lastLoginAccount = builder.build()
            accountLoaded = true
        }

        return lastLoginAccount
    }

    override fun updateLastLoginAccount(info: Account) {
        var thirdPartyProductName = info.thirdPartyProduct.name
        // An unsupported product is stored as NONE while the in-memory account keeps its original
        // product, so memory and storage can differ for this field.
        if (!info.isSupportProduct) {
            thirdPartyProductName = ThirdPartyProduct.NONE.name
        }
        lastLoginAccount = info
        val sp = AppInfo.getAppContext()
            .getSharedPreferences(getSpFileName(), Context.MODE_PRIVATE)
        // new_user is always stored as false, so an account loaded from storage is never marked
        // new. apply() writes asynchronously.
        sp.edit()
            .putLong("userId", info.userId)
            .putString("name", info.name)
            .putBoolean("new_user", false)
            .putString("headUrl", info.headUrl.toString())
            .putString("third_party_product", thirdPartyProductName)
            .putBoolean("is_support_product", info.isSupportProduct)
            .putString("other_product", info.otherProduct)
            .putBoolean("auto_login", info.isAutoLogin)
            .putString("third_party_request_token", info.thirdPartyAccessToken)
            .putInt("gender", info.loginType)
            .putString("third_info", info.thirdInfo)
            .apply()
    }

    private fun getSpFileName() = "auth_AccountInfo"
}
