// Stand-in for the maker's auth SDK login event (not served by any registry).
package tv.athena.auth.api.event

import tv.athena.auth.api.Account
import tv.athena.core.sly.SlyMessage

/** Sent through Sly (ComponentRegistry) each time an account has logged in. */
class LoginSuccessEvent(val account: Account) : SlyMessage {
    val uid: Long get() = account.userId
}
