// Stand-in for the maker's auth SDK kick-out event (not served by any registry).
package tv.athena.auth.api.event

/** Posted on RxBus when the server ends this session because the account logged in elsewhere. */
class KickOutEvent(val tips: String = "")
