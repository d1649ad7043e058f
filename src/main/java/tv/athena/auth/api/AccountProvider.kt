/*
 * Gives static, Java-callable access to account state held by an IAuthModel, which must first be
 * installed through setModel. Every getter reads through the current model. While none is set, the
 * getters fall back to 0, false, a freshly built default Account or AuthState.NOTLOGIN, and every
 * update call does nothing. The Account getters build a new default instance on each read without
 * a model.
 */
package tv.athena.auth.api

import tv.athena.auth.api.hide.IAuthModel

object AccountProvider {

    /**
     * Null until setModel runs; setting null again brings the fallback values back.
     */
    private var model: IAuthModel? = null

    fun setModel(model: IAuthModel?) {
        AccountProvider.model = model
    }

    /**
     * 获取用户id
     *
     * @return
     */
    @JvmStatic
    val uid: Long
        get() = model?.uid ?: 0

    /**
     * 是否已经登录
     *
     * @return
     */
    @JvmStatic
    val isLogin: Boolean
        get() = model?.isLogin ?: false

    /**
     * 获取当前登录
     *
     * @return
     */
    @JvmStatic
    val currentAccount: Account
        get() = model?.currentAccount ?: Account.AccountBuilder().build()

    /**
     * 更新当前登录账号
     *
     * @param account
     */
    @JvmStatic
    fun updateCurrentAccount(account: Account) {
        // Dropped without any error when no model is set, as are the other two update calls.
        model?.updateCurrentAccount(account)
    }

    /**
     * 获取最后一次登录的uid
     *
     * @return
     */
    @JvmStatic
    val lastLoginUid: Long
        get() = model?.lastLoginUid ?: 0

    /**
     * 获取最后一次登出的用户
     *
     * @return
     */
    @JvmStatic
    val lastLogoutAccount: Account
        get() = model?.getLastLogoutAccount() ?: Account.AccountBuilder().build()


    /**
     * 更新最后一次登出的用户信息
     *
     * @param account
     */
    @JvmStatic
    fun updateLastLogoutAccount(account: Account) {
        model?.updateLastLogoutAccount(account)
    }

    /**
     * 获取最后一次登录的用户
     *
     * @return
     */
    @JvmStatic
    val lastLoginAccount: Account
        get() = model?.getLastLoginAccount() ?: Account.AccountBuilder().build()

    /**
     * 更新最后一次登录的用户信息
     *
     * @param account
     */
    @JvmStatic
    fun updateLastLoginAccount(account: Account) {
        model?.updateLastLoginAccount(account)
    }

    /**
     * 获取用户登录状态
     *
     * @return
     */
    @JvmStatic
    val loginStatus: AuthState
        get() = model?.getLoginStatus() ?: AuthState.NOTLOGIN

}
