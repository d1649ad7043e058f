// Stand-in for the maker's live SDK room-update message (tv.athena.live.event.message; not served by any registry).
package tv.athena.live.event.message

import tv.athena.core.sly.SlyMessage

/** Posted when the room's link-mic state changed and room info should be read again. */
class LiveRoomUpdateMessage : SlyMessage
