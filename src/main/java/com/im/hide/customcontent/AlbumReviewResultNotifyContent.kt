/*
 * Wraps a JSON string as a custom chat content and converts it through a codec handed to
 * Content.registerCodec by register. The codec builds instances from Base64 bytes or from raw
 * strings. makePBBytes Base64-encodes the stored JSON, while makeDBString returns it unchanged.
 * The JSON is parsed into AlbumReviewResultData only when getReviewResult is called, and the
 * result is cached.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.dorvarex.callme.framework.log.LogHelper
import com.hummer.im.model.chat.Content
import com.im.hide.model.AlbumReviewResultData
import tv.athena.util.JsonParser

class AlbumReviewResultNotifyContent(private val json: String) : Content() {

    /**
     * Stays null until a parse succeeds, so a failed parse is tried again on each getReviewResult
     * call.
     */
    private var reviewResult: AlbumReviewResultData? = null

    private fun parseReviewResult() {
        try {
            if (reviewResult == null) {
                reviewResult = JsonParser.fromJson(json, AlbumReviewResultData::class.java)
            }
        } catch (ex: Throwable) {
            // Parse errors are swallowed, and getReviewResult then returns null.
            ex.printStackTrace()
        }
    }

    fun getReviewResult(): AlbumReviewResultData? {
        parseReviewResult()
        return reviewResult
    }

    companion object AlbumReviewCodecRegistrar {

        fun register() {
            Content.registerCodec(AlbumReviewResultNotifyCodec())
        }

        class AlbumReviewResultNotifyCodec : Content.Codec {
            /**
             * Fixed type id returned to Content; UserLevelChangeContent uses a different one.
             */
            override fun type() = 100013

            override fun contentClass(): Class<out Content> {
                return AlbumReviewResultNotifyContent::class.java
            }

            override fun makeChatContent(data: ByteArray?): Content {
                val json = data?.let {
                    // Incoming bytes are Base64 text, decoded with the same flag makePBBytes
                    // uses.
                    val decoded = String(Base64.decode(String(it), Base64.DEFAULT))
                    LogHelper.logWarning("AlbumReviewResultNotifyContent#Codec", "makeChatContent: byte = $decoded")
                    decoded
                }
                // Null bytes give empty JSON text instead of failing here.
                return AlbumReviewResultNotifyContent(json ?: "")
            }

            override fun makeChatContent(data: String?): Content {
                LogHelper.logWarning("AlbumReviewResultNotifyContent#Codec", "makeChatContent: string = $data")
                return AlbumReviewResultNotifyContent(data ?: "")
            }

            /**
             * Null content, or content of another class, encodes empty bytes before the Base64
             * step.
             */
            override fun makePBBytes(content: Content?): ByteArray {
                val bytes = content?.let {
                    val notifyContent = (it as? AlbumReviewResultNotifyContent)
                    val json = notifyContent?.let {
                        it.json
                    }
                    json?.toByteArray() ?: byteArrayOf()
                } ?: byteArrayOf()
                return Base64.encode(bytes, Base64.DEFAULT)
            }

            /**
             * The JSON is returned without Base64, matching the string overload of
             * makeChatContent, which does no decoding.
             */
            override fun makeDBString(content: Content?): String {
                val json = content?.let {
                    val notifyContent = (it as? AlbumReviewResultNotifyContent)
                    val notifyJson = notifyContent?.let {
                        it.json
                    } ?: ""
                    LogHelper.logWarning("AlbumReviewResultNotifyContent#Codec", "makeDBString: content.json = $notifyJson")
                    notifyJson
                } ?: ""
                return json
            }

        }
    }
}
