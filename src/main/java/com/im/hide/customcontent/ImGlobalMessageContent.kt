package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import com.im.hide.model.ImBusinessBanEvent
import tv.athena.annotation.ProguardKeepClass

/**
 * A global IM signal (business ban / unban), never stored.
 */
@ProguardKeepClass
class ImGlobalMessageContent(val json: String) : Content() {
    val event: ImBusinessBanEvent? = parseJson(json)

    companion object {
        fun register() {
            registerCodec(JsonContentCodec(600006, ImGlobalMessageContent::class.java, { it.json }, { ImGlobalMessageContent(it) }))
        }
    }
}
