/*
 * Wraps a JSON string as custom chat content of type 400000 and parses it into
 * AnchorChatTypeMessageInfo only when asked. The private codec turns incoming bytes, which carry
 * Base64 text, back into that JSON. It takes a stored string unchanged and writes the JSON out as
 * Base64 bytes or as a plain string. getMessageInfo is the only path to the parsed value and
 * caches it after the first success.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.google.gson.Gson
import com.dorvarex.callme.framework.log.FrameworkLog
import com.hummer.im.model.chat.Content
import com.im.hide.model.AnchorChatTypeMessageInfo
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class AnchorChatTypeChange constructor(val json: String) : Content() {

    /**
     * Stays null until ensureBean succeeds; a failed or empty parse leaves it null, so the next
     * call parses again.
     */
    private var bean: AnchorChatTypeMessageInfo? = null

    private fun ensureBean() {
        try {
            if (bean == null) {
                bean = Gson().fromJson(json, AnchorChatTypeMessageInfo::class.java)
            }
        } catch (th: Throwable) {
            FrameworkLog.logWarning(TAG, "ensureBean: parse failed, $th")
        }
    }


    fun getMessageInfo(): AnchorChatTypeMessageInfo? {
        ensureBean()
        return bean
    }

    companion object {
        private const val TYPE = 400000
        private const val TAG = "AnchorChatTypeMessageInfo#Codec"

        fun register() {
            Content.registerCodec(ChatTypeCodec())
        }

        private class ChatTypeCodec : Codec {
            override fun contentClass(): Class<AnchorChatTypeChange> {
                return AnchorChatTypeChange::class.java
            }

            override fun makeChatContent(data: ByteArray): Content {
                // Android's Base64.decode throws on malformed input and nothing here catches it,
                // so a bad payload fails the whole decode.
                val json = String(Base64.decode(String(data), Base64.DEFAULT))
                FrameworkLog.logWarning(TAG, "makeChatContent: byte = $json")
                return AnchorChatTypeChange(json)
            }

            override fun makeChatContent(data: String): Content {
                FrameworkLog.logWarning(TAG, "makeChatContent: string = $data")
                return AnchorChatTypeChange(data)
            }

            override fun makePBBytes(content: Content): ByteArray {
                // Content of another type encodes an empty array, which gives empty output; the
                // DEFAULT flag breaks long output into lines.
                return Base64.encode(
                    (content as? AnchorChatTypeChange)?.json?.toByteArray()
                        ?: ByteArray(0), Base64.DEFAULT
                )
            }

            override fun makeDBString(content: Content): String {
                // Unlike makePBBytes this keeps the JSON unencoded, which matches the string
                // overload of makeChatContent because that overload stores its input without
                // decoding.
                return (content as? AnchorChatTypeChange)?.json ?: ""
            }

            override fun toString(): String {
                return "AnchorChatTypeChange#Codec"
            }

            override fun type(): Int {
                return TYPE
            }
        }


    }

}
