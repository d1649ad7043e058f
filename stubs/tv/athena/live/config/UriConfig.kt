// Stand-in for the maker's live SDK statistics keys (tv.athena.live.config.UriConfig; not served by any registry).
package tv.athena.live.config

/** Names under which the live SDK reports its timings and events. */
object UriConfig {
    const val serviceApiUri = "athlive/service"
    const val matchingEventUri = "athlive/matching"
    const val matchedUidEventUri = "athlive/matchedUid"
    const val matchedTimeEventUri = "athlive/matchedTime"

    val INSTANCE: UriConfig get() = this

    val instance: UriConfig get() = this

    @JvmStatic fun getUrl() = "athlive/media/getLiveParameters"
    @JvmStatic fun sendInviteEventA() = "athlive/sendInvite/a"
    @JvmStatic fun sendInviteEventB() = "athlive/sendInvite/b"
    @JvmStatic fun sendInviteEventC() = "athlive/sendInvite/c"
    @JvmStatic fun acceptInviteEventA() = "athlive/acceptInvite/a"
    @JvmStatic fun acceptInviteEventB() = "athlive/acceptInvite/b"
    @JvmStatic fun acceptInviteEventC() = "athlive/acceptInvite/c"

    fun joinRoomUri() = "athlive/thunder/joinRoom"
    fun videoUri() = "athlive/thunder/firstVideo"
    fun audioUri() = "athlive/thunder/firstAudio"
    fun thunderUri() = "athlive/thunder"
    fun cdnUri() = "athlive/cdn"
    fun statEventKey() = "athlive/stat"
    fun fallbackStatEventKey() = "athlive/stat/fallback"
}
