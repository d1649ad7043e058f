package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import tv.athena.annotation.ProguardKeepClass

/**
 * The answer to a group invitation.
 */
@ProguardKeepClass
class InviteInGroupResultContent(val json: String) : Content() {
    companion object {
        fun register() {
            registerCodec(JsonContentCodec(600003, InviteInGroupResultContent::class.java, { it.json }, { InviteInGroupResultContent(it) }))
        }
    }
}
