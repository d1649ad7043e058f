// Stand-in for the maker's live SDK room mode (tv.athena.live.base.LiveRoomBzMode; not served by any registry).
package tv.athena.live.base

enum class LiveRoomBzMode { NORMAL, PURESDK }
