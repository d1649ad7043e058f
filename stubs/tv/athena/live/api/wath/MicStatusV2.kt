// Stand-in for the maker's live SDK watch api (tv.athena.live.api.wath; not served by any registry).
package tv.athena.live.api.wath

/** What changed on a seat. */
enum class MicStatusV2 {
    SEAT_EMPTY, SEAT_NORMAL, SEAT_LOACKED, SEAT_AUDIO_CLOSE, SEAT_FOREGROUND, SEAT_BACKGROUND,
    SEAT_MIC_BZ_TYPE_CHANGE, SEAT_MEDIA_TYPE_CHANGE, SEAT_USER_INFO_CHANGE
}
