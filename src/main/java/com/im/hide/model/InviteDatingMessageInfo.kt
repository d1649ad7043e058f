package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * @param msgType 消息类型，见 INVITE_* 常量
 * @param content 内容
 *
 */
@ProguardKeepClass
data class InviteDatingMessageInfo(
    val msgType: Int,
    val content: String,
    val normalOrder: Boolean?
){
    /**
     * msgType takes one of these four codes, 1 to 4; normalOrder may be null.
     */
    companion object {
        // 约会取消消息
        const val INVITE_CANCEL = 1
        // 约会未接通消息
        const val INVITE_NO_ANSWER = 2
        // 约会拒绝
        const val INVITE_REFUSE = 3
        // 约会成功
        const val INVITE_SUCCESS = 4
    }

}
