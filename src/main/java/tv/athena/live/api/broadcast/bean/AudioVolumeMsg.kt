/*
 * Pairs a user id string with an integer volume value.
 */
package tv.athena.live.api.broadcast.bean

@Deprecated(message = "使用ThunderEventHandler.AudioVolumeInfo代替")
data class AudioVolumeMsg(
    val uid: String,
    val volume: Int
)
