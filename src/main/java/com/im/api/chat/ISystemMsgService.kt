/*
 * Declares system-chat operations: inserting text locally without a network send, and sending text
 * over the network with a tryCount and an optional success callback. It also declares inserting a
 * local custom message for a failed anchor video review. SystemMsgEmpty is an empty nested class.
 */
package com.im.api.chat

interface ISystemMsgService {
    /**
     * 仅插入到本地，不发送网络消息
     * @param content
     */
    fun sendSystemTextMsgLocal(content: String)

    /**
     * 发送文本消息
     * @param content
     */
    fun sendSystemTextMsg(content: String, tryCount :Int, callback: ((success :Boolean) -> Unit)?)

    /**
     * 插入自定义消息
     */
    fun sendAnchorVideoReviewFailMsgLocal()

    class SystemMsgEmpty
}
