package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import tv.athena.annotation.ProguardKeepClass

/**
 * A prize notice shown as its text.
 */
@ProguardKeepClass
class PrizeMessageContent(val text: String?) : Content() {
    companion object {
        fun register() {
            registerCodec(JsonContentCodec(600005, PrizeMessageContent::class.java, { it.text ?: "" }, { PrizeMessageContent(it) }))
        }
    }
}
