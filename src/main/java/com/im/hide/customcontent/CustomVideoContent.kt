/*
 * Holds video chat content as a raw JSON string and parses it into CustomVideoData only when a
 * getter first needs it. getVideoUrl and getCoverUrl each call ensureBean, which fills the cached
 * data field once and leaves it alone after that. The codec moves the JSON string itself: as
 * Base64 bytes for makePBBytes and the byte-array makeChatContent, and as unchanged text for
 * makeDBString and the string makeChatContent. Null or foreign input becomes an empty JSON string.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.dorvarex.callme.framework.log.FrameworkLog
import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomVideoData
import tv.athena.annotation.ProguardKeepClass
import tv.athena.util.JsonParser

@ProguardKeepClass
class CustomVideoContent(val json: String): Content() {
    /**
     * Stays null until JsonParser returns a bean. A failed or null parse leaves it null, so the
     * next getter call tries again.
     */
    private var data: CustomVideoData? = null

    private fun ensureBean() {
        try {
            if (data == null) {
                data = JsonParser.fromJson(json, CustomVideoData::class.java)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun getVideoUrl():String {
        ensureBean()
        // Returns an empty string when the JSON could not be parsed or has no video URL.
        return data?.videoUrl ?: ""
    }

    fun getCoverUrl():String {
        ensureBean()
        return data?.coverVideoUrl ?: ""
    }

    companion object VideoRegistrar {
        private const val TAG = "com.im.hide.model.CustomVideoContent#Codec"

        fun register() {
            registerCodec(VideoCodec())
        }

        private const val TYPE = 300002

        private class VideoCodec: Codec {
            override fun type(): Int {
                return TYPE
            }

            override fun contentClass(): Class<out Content> {
                return CustomVideoContent::class.java
            }

            override fun makePBBytes(content: Content?): kotlin.ByteArray {
                // The stored JSON text is Base64-encoded as it is, without being parsed or
                // serialised again.
                val data = if (content is CustomVideoContent) content.json.toByteArray() else ByteArray(0)
                return Base64.encode(data, Base64.DEFAULT)
            }

            override fun makeChatContent(data: kotlin.ByteArray?): Content {
                if (data == null) {
                    return CustomVideoContent("")
                }
                // Reads data as Base64 characters, then turns the decoded bytes into the JSON
                // string without parsing it here. Parsing waits until a getter calls ensureBean.
                val msg = String(Base64.decode(String(data), Base64.DEFAULT))
                FrameworkLog.logWarning(TAG, "makeChatContent: byte = $msg")
                return CustomVideoContent(msg)
            }

            override fun makeChatContent(data: String?): Content {
                FrameworkLog.logWarning(TAG, "makeChatContent: string = $data")
                return CustomVideoContent(data ?: "")
            }

            override fun makeDBString(content: Content?): String {
                if (content == null) {
                    return ""
                }
                val msg = if (content is CustomVideoContent) content.json else ""
                FrameworkLog.logWarning(TAG, "makeDBString: content.json = $msg")
                return msg
            }
        }
    }
}
