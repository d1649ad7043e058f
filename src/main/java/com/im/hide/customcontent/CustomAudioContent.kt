/*
 * Holds a voice message as its raw JSON text and parses it on demand into CustomAudioData to read
 * the audio URL and duration. The nested codec, registered by register() under type 300002, keeps
 * the JSON unchanged for storage and wraps its UTF-8 bytes in Base64 for the wire. Null input to
 * the codec produces content with an empty JSON string.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.dorvarex.callme.framework.log.FrameworkLog
import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomAudioData
import tv.athena.annotation.ProguardKeepClass
import tv.athena.util.JsonParser

/**
 * <语音消息>
 */

@ProguardKeepClass
class CustomAudioContent(@JvmField val json: String) : Content() {

    companion object {
        private const val TAG = "CustomAudioContent#Codec"

        private const val TYPE = 300002

        fun register() {
            Content.registerCodec(CustomAudioCodec())
        }
    }

    /*
    * 解析出CustomAudioData
    * */
    private var data: CustomAudioData? = null

    /**
     * Parses json once and caches the result in data. If parsing throws, the error is only printed
     * and data stays null, so each later getter call tries to parse again.
     */
    private fun ensureBean() {
        try {
            if (data == null) {
                data = JsonParser.fromJson(json, CustomAudioData::class.java)
            }
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
    }

    /**
     * Returns an empty string when no bean could be parsed or its url is null.
     */
    fun getAudioUrl(): String {
        ensureBean()
        return data?.url ?: ""
    }

    fun getDuration() : Int {
        ensureBean()
        return data?.duration ?: 0
    }

    class CustomAudioCodec : Codec {

        override fun contentClass(): Class<out Content> {
            return CustomAudioContent::class.java
        }

        override fun makePBBytes(content: Content?): ByteArray {
            val json = (content as? CustomAudioContent)?.json
            val bytes = json?.toByteArray() ?: ByteArray(0) // 原始数据
            return Base64.encode(bytes, Base64.DEFAULT)
        }

        override fun makeChatContent(data: ByteArray?) : Content {
            if (data != null) {
                // The incoming bytes are Base64 text, so they are turned into a string and
                // decoded, and the result is read as UTF-8 JSON.
                val realData = String(Base64.decode(String(data), Base64.DEFAULT))
                FrameworkLog.logWarning(TAG, "makeChatContent: byte = $realData")
                return CustomAudioContent(realData)
            }
            return CustomAudioContent("")
        }

        override fun makeChatContent(data: String?): Content {
            FrameworkLog.logWarning(TAG, "makeChatContent: string = $data")
            return CustomAudioContent(data ?: "")
        }

        override fun makeDBString(content: Content?): String {
            if (content != null) {
                val json = (content as? CustomAudioContent)?.json ?: ""
                FrameworkLog.logWarning(TAG, "makeDBString: content.json = $json")
                return json
            }
            return ""
        }

        override fun type(): Int = TYPE
    }

}
