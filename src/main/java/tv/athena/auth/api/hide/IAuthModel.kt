// Stand-in for the maker's auth SDK account model interface (not served by any registry).
package tv.athena.auth.api.hide

import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthState

interface IAuthModel {
    val currentAccount: Account
    val lastLoginUid: Long
    val uid: Long
    val isLogin: Boolean
    fun updateCurrentAccount(account: Account)
    fun getLoginStatus(): AuthState
    fun updateLoginStatus(state: AuthState)
    fun updateUser(uid: Long, nickName: String, headerUrl: String)
    fun getLastLogoutAccount(): Account
    fun updateLastLogoutAccount(account: Account)
    fun getLastLoginAccount(): Account
    fun updateLastLoginAccount(info: Account)
}
