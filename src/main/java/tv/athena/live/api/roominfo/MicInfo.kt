/*
 * Pairs one seat's interconnect info with a status; both are var, so equals and hashCode change
 * whenever either is reassigned.
 */
package tv.athena.live.api.roominfo

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect

data class MicInfo(var info: LpfLiveinterconnect.LiveInterconnectInfo, var status: MicStatus) {
    enum class MicStatus {
        MIC_EMPTY,
        VIDEO_OPEN,
        VIDEO_CLOSE,
        AUDIO_OPEN,
        AUDIO_CLOSE,
        MIC_LOCKED,
        MIC_UNLOCK,
        MIC_BACKGROUND,
        MIC_FOREGROUND,
        MIC_USER_INFO_CHANGE,
        MEDIA_TYPE_CHANGE
    }
}
