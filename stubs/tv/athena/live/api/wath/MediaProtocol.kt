// Stand-in for the maker's live SDK watch api (tv.athena.live.api.wath; not served by any registry).
package tv.athena.live.api.wath

enum class MediaProtocol { THUNDER_BOLOT, RTMP, FLV, HLS }
