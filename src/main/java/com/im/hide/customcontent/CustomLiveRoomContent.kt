/*
 * Holds a live-room record as raw JSON text and reads fields from it on demand. The first call to
 * isCanceled or getDuration parses the text into a CustomLiveRoomData, which is cached in data.
 * LiveRoomCodec keeps the JSON verbatim: the byte form is Base64 of the text, and the DB string is
 * the plain text. Decoding bytes reverses the Base64 step. A null payload on either path yields an
 * empty record.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.dorvarex.callme.framework.FrameworkLog.LogHelper
import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomLiveRoomData
import tv.athena.annotation.ProguardKeepClass
import tv.athena.util.JsonUtils

@ProguardKeepClass
class CustomLiveRoomContent internal constructor(val json: String) : Content() {

    /**
     * Parsed record, cached; it stays null until a parse succeeds.
     */
    private var data: CustomLiveRoomData? = null

    companion object {
        private const val TYPE = 300111
        private const val TAG = "CustomLiveRoomContent#Codec"

        class LiveRoomCodec : Content.Codec {
            override fun type(): Int {
                return TYPE
            }

            override fun contentClass(): Class<out Content> {
                return CustomLiveRoomContent::class.java
            }

            /**
             * The bytes are Base64 text; they are decoded and the result is read as UTF-8 to
             * recover the JSON.
             */
            override fun makeChatContent(data: ByteArray?): Content {
                if (data != null) {

                    val decodeText =
                            String(Base64.decode(String(data), Base64.DEFAULT), Charsets.UTF_8)

                    LogHelper.logWarning(TAG, "makeChatContent: byte = $decodeText")

                    return CustomLiveRoomContent(decodeText)
                }

                return CustomLiveRoomContent("")
            }

            /**
             * The string form is the JSON itself with no Base64, matching what makeDBString
             * stores.
             */
            override fun makeChatContent(data: String?): Content {
                LogHelper.logWarning(TAG, "makeChatContent: string = $data")
                return CustomLiveRoomContent(data ?: "")
            }

            override fun makePBBytes(content: Content?): ByteArray {
                val bytes = if (content == null) {
                    byteArrayOf()
                } else if (content is CustomLiveRoomContent) {
                    content.json.toByteArray()
                } else {
                    byteArrayOf()
                }

                // The DEFAULT flags wrap the output into lines, and decoding in makeChatContent
                // accepts them.
                return Base64.encode(bytes, Base64.DEFAULT)
            }


            override fun makeDBString(content: Content?): String {
                return if (content == null) {
                    ""
                } else {
                    val json = (content as? CustomLiveRoomContent)?.json ?: ""

                    LogHelper.logWarning(TAG, "makeDBString: content.json = $json")
                    json
                }
            }
        }

    }

    /**
     * Any Throwable from parsing is printed and leaves data null, so the next accessor call tries
     * the parse again.
     */
    private fun ensureBean() {
        try {
            if (data == null) {
                data = JsonUtils.fromJson(json, CustomLiveRoomData::class.java)
            }
        } catch (exp: Throwable) {
            exp.printStackTrace()
        }
    }

    /**
     * Reports false when the JSON could not be parsed.
     */
    fun isCanceled(): Boolean {
        ensureBean()
        return data?.isCancelRecord ?: false
    }

    /**
     * Returns 0 when the JSON could not be parsed.
     */
    fun getDuration(): Long {
        ensureBean()
        return data?.duration ?: 0L
    }
}
