package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import tv.athena.annotation.ProguardKeepClass

/**
 * A gift sent in the chat.
 */
@ProguardKeepClass
class GiftMessageContent(val json: String) : Content() {
    companion object {
        fun register() {
            registerCodec(JsonContentCodec(600004, GiftMessageContent::class.java, { it.json }, { GiftMessageContent(it) }))
        }
    }
}
