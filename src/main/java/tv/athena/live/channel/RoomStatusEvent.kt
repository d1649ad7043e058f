/*
 * Event carrying a room status code and a stream id. Equality and hashing use both fields, so two
 * events with the same pair compare equal.
 */
package tv.athena.live.channel

import tv.athena.core.sly.SlyMessage

class RoomStatusEvent(private val status: Int, private val mediaStreamId: String) : SlyMessage {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomStatusEvent) return false

        if (status != other.status) return false
        if (mediaStreamId != other.mediaStreamId) return false

        return true
    }

    override fun hashCode(): Int {
        // The status seeds the hash, giving 31 * status + the mediaStreamId hash.
        var result = status
        result = 31 * result + mediaStreamId.hashCode()
        return result
    }

    override fun toString(): String {
        return "RoomStatusEvent(status=$status, mediaStreamId=$mediaStreamId)"
    }
}
