/*
 * Carries a CoinsGetForInviteMsgInfo as chat content of type 100016 and registers a codec that
 * converts it to and from Gson JSON. The wire form built by makePBBytes is the JSON's UTF-8 bytes
 * wrapped in Base64, and the ByteArray overload of makeChatContent undoes both steps in reverse
 * order. The stored form is plain JSON: makeDBString writes it and the String overload of
 * makeChatContent parses it directly, with no Base64 step, so the two forms must not be swapped.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.google.gson.Gson
import com.dorvarex.callme.framework.log.FrameworkLog
import com.hummer.im.model.chat.Content
import com.im.hide.model.CoinsGetForInviteMsgInfo
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class CoinsGetForInviteContent(val data: CoinsGetForInviteMsgInfo) : Content() {

    val messageInfo: CoinsGetForInviteMsgInfo
        get() = data

    companion object {
        private const val TAG = "CoinsGetForInviteContent#Codec"

        private const val TYPE = 100016

        fun register() {
            Content.registerCodec(CoinsGetForInviteCodec())
        }

        class CoinsGetForInviteCodec : Codec {

            override fun contentClass(): Class<CoinsGetForInviteContent> {
                return CoinsGetForInviteContent::class.java
            }

            override fun makePBBytes(content: Content): ByteArray {
                // Content of another type falls back to an empty payload before the Base64 step.
                val realContent = content as? CoinsGetForInviteContent
                var bytes = if (realContent != null) {
                    val json = Gson().toJson(realContent.data)
                    FrameworkLog.logWarning(TAG, "makePBBytes json = $json")
                    json.toByteArray()
                } else {
                    ByteArray(0)
                }
                // Output encoded with Base64.DEFAULT can contain line breaks, and makeChatContent
                // decodes it with the same flag.
                return Base64.encode(bytes, Base64.DEFAULT)
            }

            override fun makeChatContent(data: ByteArray): Content {
                // This logs the still-encoded Base64 text, not the decoded JSON.
                FrameworkLog.logWarning(TAG, "makeChatContent byte = " + String(data))
                // Decoding runs from Base64 to raw bytes, then from UTF-8 to a JSON string, then
                // through Gson to the model.
                val messageInfo = Gson().fromJson(String(Base64.decode(data, Base64.DEFAULT)), CoinsGetForInviteMsgInfo::class.java)
                return CoinsGetForInviteContent(messageInfo)
            }

            override fun makeChatContent(data: String): Content {
                FrameworkLog.logWarning(TAG, "makeChatContent string = $data")
                val messageInfo = Gson().fromJson(data, CoinsGetForInviteMsgInfo::class.java)
                FrameworkLog.logWarning(TAG, "bean = $messageInfo")
                return CoinsGetForInviteContent(messageInfo)
            }

            override fun makeDBString(content: Content): String {
                val realContent = content as? CoinsGetForInviteContent
                if (realContent != null) {
                    val json = Gson().toJson(realContent.data)
                    FrameworkLog.logWarning(TAG, "makeDBString json = $json")
                    return json ?: ""
                }
                return ""
            }

            override fun type(): Int = TYPE

            override fun toString(): String {
                return TAG
            }
        }
    }

    override fun toString(): String {
        return "CoinsGetForInviteContent{data = ${data}}"
    }

}
