package com.dorvarex.live2.ui

import android.os.Message
import com.dorvarex.callme.game.event.StickerGameResultEvent
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

/**
 * Hands the sticker game's result, as the game service sends it, to MultiVideoButtonsFragment's
 * @MessageBinding handler on the main thread.
 */
class `MultiVideoButtonsFragment$$SlyBinder`(target: MultiVideoButtonsFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private val target = WeakReference(target)

    override fun messages(): java.util.ArrayList<SlyBridge.SlyMessageConfig> =
        arrayListOf(SlyBridge.SlyMessageConfig(StickerGameResultEvent::class.java, true, false, 0L))

    override fun handlerMessage(message: Message) {
        val body = message.obj as? StickerGameResultEvent ?: return
        target.get()?.onMessageEvent(body)
    }
}
