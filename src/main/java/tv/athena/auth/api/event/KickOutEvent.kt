// Stand-in for the maker's auth SDK kick-out event (not served by any registry).
package tv.athena.auth.api.event

import tv.athena.core.sly.SlyMessage

/** Sent through Sly (ComponentRegistry) when the server ends this session because the account logged in elsewhere. */
class KickOutEvent(val tips: String = "") : SlyMessage
