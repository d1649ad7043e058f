/*
 * Event pairing a chat message with its view; isPrivate defaults to false.
 */
package com.im.hide.event

import android.view.View
import com.hummer.im.model.chat.Message
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class ListVideoClickEvent(val message: Message, val view: View, val isPrivate: Boolean = false)
