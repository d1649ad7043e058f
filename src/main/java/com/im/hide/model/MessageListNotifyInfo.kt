/*
 * Pairs a message type code with text content for refresh prompts on the conversation list; the
 * companion holds a log tag and the type codes 1 through 7 defined for msgType.
 */
package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

// 会话列表刷新状态提示
@ProguardKeepClass
data class MessageListNotifyInfo(
    val msgType: Int,
    val content: String
) {
    /**
     * These are compile-time constants, so their values are inlined wherever they are used.
     */
    companion object {
        const val TAG = "MessageListNotifyInfo"

        //1、本地通知，自己被某人打招呼了，打招呼列表有未处理消息
        const val TO_UID_GIFT_FRIEND_REQ = 1

        //2、有人赠送我礼物，希望跟我成为好友
        const val FROM_UID_GIFT_FRIEND_REQ = 2

        //3、本地通知，让触发方刷新状态（不是小秘书给我反馈：你已达到自己跟对方无条件成交的条件，你跟对方已成为好友）
        const val ALLOWED_FRIEND_SUCCESS = 3

        //4、本地通知，让触发方刷新状态（你 跟对方成为好友，ta也修改了跟你聊天的限制）
        const val FROM_UID_ALLOWED_FRIEND = 4

        //5、你已达到自己跟对方无条件成交的条件、结束状态
        const val FROM_UID_END_FRIEND = 5

        //6、此药成为好友流程已经结束
        const val TO_UID_END_FRIEND = 6

        //7、送礼方与大秘书相关，服务器主动拉黑赠送方
        const val FROM_UID_END_BLACKED_FRIEND = 7
    }
}
