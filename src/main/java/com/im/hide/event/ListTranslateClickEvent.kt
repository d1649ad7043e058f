/*
 * Event holding a message, its view, optional extra data, and a mutable click position that can
 * change after creation.
 */
package com.im.hide.event

import android.view.View
import com.hummer.im.model.chat.Message
import com.im.api.model.ChatMsgExtraBean
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class ListTranslateClickEvent(val message: Message, val view: View, val chatExtraBean: ChatMsgExtraBean?, var clickPosition: Int)
