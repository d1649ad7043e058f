// Stand-in for the maker's live SDK room-info api v1 (tv.athena.live.api.roominfo; not served by any registry).
package tv.athena.live.api.roominfo

import tv.athena.live.base.arch.IComponentApi

/** The older room-info api: asks for a room's info again. */
interface RoomInfoApi : IComponentApi {
    fun getLiveRoomInfo(sid: Long)
}
