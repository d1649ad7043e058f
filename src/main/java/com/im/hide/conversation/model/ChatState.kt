/*
 * Four integer codes for a chat's state, 0 to 3, which lint checks through IntDef.
 */
package com.im.hide.conversation.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * @className：ChatState
 * @description：聊天状态
 **/

@IntDef(
    ChatState.ChatState.UNKNOWN,
    ChatState.ChatState.OK,
    ChatState.ChatState.UNREACHABLE,
    ChatState.ChatState.RESPONSE_TIME_OUT,
)
/**
 * With source retention, the annotation is dropped at compile time and only lint sees it.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ChatState {
    /**
     * The nested object shares the annotation's name, so a reference reads ChatState.ChatState.OK.
     */
    object ChatState{
        const val UNKNOWN = 0
        const val OK = 1
        const val UNREACHABLE = 2
        const val RESPONSE_TIME_OUT = 3
    }
}
