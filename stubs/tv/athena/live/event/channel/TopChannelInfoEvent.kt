// Stand-in for the maker's live SDK channel event (tv.athena.live.event.channel; not served by any registry).
package tv.athena.live.event.channel

import tv.athena.core.sly.SlyMessage

/** Posted when the channel's broadcast registration has loaded. */
class TopChannelInfoEvent : SlyMessage
