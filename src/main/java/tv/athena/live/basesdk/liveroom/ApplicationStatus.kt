/*
 * Message that tells listeners whether the app is now in the foreground or the background.
 */
package tv.athena.live.basesdk.liveroom

import tv.athena.core.sly.SlyMessage

/**
 * @description 前后台状态切换时的message
 */
data class ApplicationStatus(val status: Status) : SlyMessage {
    enum class Status {
        ONFOREGROUND,
        ONBACKGROUND
    }
}
