/*
 * Carries an already-parsed AnchorRankSystemMsgInfo as custom chat content of type 400001. The
 * private codec reads both byte and string payloads as plain JSON through Gson, with no Base64
 * step. It serializes the held info back to JSON for both the bytes and the stored string, so
 * either form goes back through the same parse. Parse errors are not caught here and reach the
 * caller.
 */
package com.im.hide.customcontent

import com.google.gson.Gson
import com.dorvarex.callme.framework.log.FrameworkLog
import com.hummer.im.model.chat.Content
import com.im.hide.model.AnchorRankSystemMsgInfo
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class AnchorRankSystemMsgContent(val data: AnchorRankSystemMsgInfo) : Content() {

    fun getMessageInfo(): AnchorRankSystemMsgInfo {
        return data
    }

    override fun toString(): String {
        return "AnchorRankSystemMsgContent{" +
            "data = $data}"
    }

    companion object {
        private const val TYPE = 400001
        private const val TAG = "AnchorRankSystemMsgContent#Codec"

        fun register() {
            Content.registerCodec(RankSystemMsgCodec())
        }

        private class RankSystemMsgCodec : Codec {
            override fun contentClass(): Class<AnchorRankSystemMsgContent> {
                return AnchorRankSystemMsgContent::class.java
            }

            override fun makeChatContent(data: ByteArray): Content {
                FrameworkLog.logWarning(TAG, "makeChatContent byte = ${String(data)}")
                // An empty payload makes Gson return null, which then fails Kotlin's non-null
                // check on the constructor parameter.
                val bean = Gson().fromJson(String(data), AnchorRankSystemMsgInfo::class.java)
                return AnchorRankSystemMsgContent(bean)
            }

            override fun makeChatContent(data: String): Content {
                FrameworkLog.logWarning(TAG, "makeChatContent string = $data")
                val bean = Gson().fromJson(data, AnchorRankSystemMsgInfo::class.java)
                FrameworkLog.logWarning(TAG, "bean = $bean")
                return AnchorRankSystemMsgContent(bean)
            }

            override fun makePBBytes(content: Content): ByteArray {
                return (content as? AnchorRankSystemMsgContent)
                    ?.let {
                        // The return inside let leaves makePBBytes directly, so the empty-array
                        // fallback runs only when the cast fails.
                        val json = Gson().toJson(it.data)
                        FrameworkLog.logWarning(TAG, "makePBBytes json = $json")
                        return json.toByteArray()
                    }
                    ?: ByteArray(0)
            }

            override fun makeDBString(content: Content): String {
                return (content as? AnchorRankSystemMsgContent)?.let {
                    // This uses the same non-local return as makePBBytes; any other content type
                    // gives an empty string.
                    val json = Gson().toJson(it.data)
                    FrameworkLog.logWarning(TAG, "makeDBString json = $json")
                    return json
                } ?: ""
            }

            override fun toString(): String {
                return TAG
            }

            override fun type(): Int {
                return TYPE
            }
        }


    }

}
