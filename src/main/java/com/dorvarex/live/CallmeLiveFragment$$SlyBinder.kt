/*
 * Registers three message types with SlyBridge and forwards each to the fragment: BlurMessage to
 * onFaceFrameDataEvent, FaceMessage to onHostFaceFrameDataEvent and ServiceUnicastEvent to
 * registerPushUserTagUnicast. The fragment is held through a WeakReference, and handlerMessage
 * returns early once it has been collected.
 */
package com.dorvarex.live

import android.os.Message
import com.dorvarex.callme.videobeauty.BlurMessage
import com.dorvarex.callme.videobeauty.FaceMessage
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.ServiceUnicastEvent

/**
 * Hands the face/blur frames and the server's unicasts (the VIP tip) to CallmeLiveFragment's
 * @MessageBinding handlers on the main thread.
 */
class `CallmeLiveFragment$$SlyBinder`(target: CallmeLiveFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private val target = WeakReference(target)

    /**
     * handlerMessage dispatches by payload type, not by position in this list, so the order of
     * configs does not affect routing.
     */
    override fun messages(): java.util.ArrayList<SlyBridge.SlyMessageConfig> = arrayListOf(
        SlyBridge.SlyMessageConfig(BlurMessage::class.java, true, false, 0L),
        SlyBridge.SlyMessageConfig(FaceMessage::class.java, true, false, 0L),
        SlyBridge.SlyMessageConfig(ServiceUnicastEvent::class.java, true, false, 0L))

    override fun handlerMessage(message: Message) {
        val proxy = target.get() ?: return
        // A payload of any other type matches no branch and has no effect.
        when (val body = message.obj) {
            is BlurMessage -> proxy.onFaceFrameDataEvent(body)
            is FaceMessage -> proxy.onHostFaceFrameDataEvent(body)
            is ServiceUnicastEvent -> proxy.registerPushUserTagUnicast(body)
        }
    }
}
