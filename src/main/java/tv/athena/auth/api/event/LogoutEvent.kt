// Stand-in for the maker's auth SDK logout event (not served by any registry).
package tv.athena.auth.api.event

import tv.athena.core.sly.SlyMessage

/** Sent through Sly (ComponentRegistry) each time the account logs out. */
class LogoutEvent : SlyMessage
