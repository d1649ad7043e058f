package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * @param msgType 消息类型
 * @param title 标题
 * @param avatar 头像
 * @param nickname 昵称
 * @param uid 用户uid
 * @param groupId 群id
 *
 */
@ProguardKeepClass
data class InviteInGroupMessageInfo(
    val msgType: Int,
    val title: String,
    val avatar: String,
    val nickname: String,
    val uid: Long,
    val groupId: Long,
    val normalOrder : Boolean?
){
    /**
     * Only sent (9) and accepted (10) invites are shown in the group; normalOrder is nullable.
     */
    companion object {
        // 接受邀请，需要在群内显示的消息
        const val INVITE_ACCEPT = 10
        // 发送邀请，需要在群内显示的消息
        const val INVITE_SENT = 9
    }
}
