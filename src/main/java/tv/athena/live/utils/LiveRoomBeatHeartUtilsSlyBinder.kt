/*
 * Bridges Sly message dispatch to LiveRoomBeatHeartUtils. It declares interest in
 * ApplicationStatus, and for each dispatched Message carrying one, it calls appStatus so
 * foreground and background switches trigger an immediate beat.
 */
package tv.athena.live.utils

import android.os.Message
import tv.athena.core.sly.SlyBridge
import tv.athena.live.basesdk.liveroom.ApplicationStatus
import java.lang.ref.WeakReference

class LiveRoomBeatHeartUtilsSlyBinder internal constructor(
    utils: LiveRoomBeatHeartUtils,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {
    /**
     * The target is held weakly, so once it is collected, incoming messages are silently ignored.
     */
    private val target = WeakReference(utils)

    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        return ArrayList<SlyBridge.SlyMessageConfig>().apply {
            add(
                SlyBridge.SlyMessageConfig(ApplicationStatus::class.java, true, false, 0L)
            )
        }
    }

    override fun handlerMessage(message: Message) {
        target.get()?.apply {
            when {
                message.obj is ApplicationStatus -> {
                    appStatus(
                        message.obj as ApplicationStatus
                    )
                }
            }
        }
    }
}
