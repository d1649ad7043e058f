/*
 * Wraps a CustomChargeNotifyInfo as chat content of type 100012 and supplies the codec that
 * converts it to and from JSON. register() must run before messages of this type arrive, so that
 * the content framework can match the codec by type() and contentClass(). On the way out,
 * makePBBytes serialises data with Gson to UTF-8 bytes with no further encoding, and makeDBString
 * gives the same JSON as a string. On the way in, both makeChatContent overloads parse JSON back
 * into a new instance.
 */
package com.im.hide.customcontent

import com.google.gson.Gson
import com.dorvarex.callme.framework.log.FrameworkLog
import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomChargeNotifyInfo
import tv.athena.annotation.ProguardKeepClass

/**
 * 调用时需要注意，必须保证BonusCompleteNotifyContent先注册，才可以收到这个消息。
 */
@ProguardKeepClass
class BonusCompleteNotifyContent(val data: CustomChargeNotifyInfo) : Content() {

    /**
     * Read-only alias that returns the same data object that was passed to the constructor.
     */
    val messageInfo: CustomChargeNotifyInfo
        get() = data

    companion object {

        private const val TAG = "BonusCompleteNotifyContent#Codec"

        private const val TYPE = 100012

        fun register() {
            Content.registerCodec(BonusCompleteNotifyCodec())
        }

        class BonusCompleteNotifyCodec : Codec {

            override fun contentClass(): Class<BonusCompleteNotifyContent> {
                return BonusCompleteNotifyContent::class.java
            }

            override fun makePBBytes(content: Content): ByteArray {
                // Content of any other type yields an empty array instead of throwing on the cast.
                val realContent = content as? BonusCompleteNotifyContent
                var bytes = if (realContent != null) {
                    val json = Gson().toJson(realContent.data)
                    FrameworkLog.logWarning(TAG, "makePBBytes json = $json")
                    json.toByteArray()
                } else {
                    ByteArray(0)
                }
                return bytes
            }

            override fun makeChatContent(data: ByteArray): Content {
                // String(ByteArray) decodes as UTF-8, mirroring toByteArray in makePBBytes, so the
                // payload is read as plain JSON without a Base64 step.
                FrameworkLog.logWarning(TAG, "makeChatContent byte = " + String(data))
                val messageInfo = Gson().fromJson(String(data), CustomChargeNotifyInfo::class.java)
                return BonusCompleteNotifyContent(messageInfo)
            }

            override fun makeChatContent(data: String): Content {
                FrameworkLog.logWarning(TAG, "makeChatContent string = $data")
                val messageInfo = Gson().fromJson(data, CustomChargeNotifyInfo::class.java)
                FrameworkLog.logWarning(TAG, "bean = $messageInfo")
                return BonusCompleteNotifyContent(messageInfo)
            }

            override fun makeDBString(content: Content): String {
                val realContent = content as? BonusCompleteNotifyContent
                if (realContent != null) {

                    val json = Gson().toJson(realContent.data)
                    FrameworkLog.logWarning(TAG, "makeDBString json = $json")
                    return json ?: ""
                }
                return ""
            }

            override fun type(): Int = TYPE

            override fun toString(): String {
                // TAG already ends in #Codec, so this returns
                // BonusCompleteNotifyContent#Codec#Codec.
                return "$TAG#Codec"
            }
        }
    }

    override fun toString(): String {
        return "$TAG{data = $data}"
    }

}
