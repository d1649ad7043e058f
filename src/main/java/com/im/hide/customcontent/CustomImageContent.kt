/*
 * Represents an image message whose only payload is an image URL. Its codec sends the URL
 * Base64-encoded in the byte form and stores it as plain text in the DB string. isMeSend decides
 * whose side a message belongs to from the normalOrder flag in the message's appExtra JSON.
 * ensureBean parses that flag into the cached bean field first.
 */
package com.im.hide.customcontent

import android.text.TextUtils
import android.util.Base64
import com.dorvarex.callme.framework.FrameworkLog.LogHelper
import com.google.gson.Gson
import com.hummer.im.HMR
import com.hummer.im.model.chat.Content
import com.hummer.im.model.chat.Message
import com.im.api.model.ChatMsgExtraBean
import tv.athena.annotation.ProguardKeepClass

/**
 *    纯图片消息
 */
@ProguardKeepClass
class CustomImageContent internal constructor(
        val imageUrl: String
) : Content() {
    /**
     * Parsed appExtra, cached across calls; it stays null until a parse yields an object.
     */
    private var bean: ChatMsgExtraBean? = null

    companion object {
        private const val TYPE = 300001
        private const val TAG = "CustomImageContent#Codec"

        fun register() {
            Content.registerCodec(ImageContentCodec())
        }

        class ImageContentCodec : Content.Codec {
            override fun type(): Int {
                return TYPE
            }

            override fun contentClass(): Class<out Content> {
                return CustomImageContent::class.java
            }

            /**
             * The bytes are Base64 text; they are decoded and the result is read as UTF-8, so the
             * bytes of "YWJj" become the URL "abc". A null payload gives an empty URL.
             */
            override fun makeChatContent(data: ByteArray?): Content {
                if (data != null) {

                    val decodeText =
                            String(Base64.decode(String(data), Base64.DEFAULT), Charsets.UTF_8)

                    LogHelper.logWarning(TAG, "makeChatContent: byte = $decodeText")

                    return CustomImageContent(decodeText)
                }

                return CustomImageContent("")
            }

            /**
             * The string form is the raw URL with no Base64, matching what makeDBString stores.
             */
            override fun makeChatContent(data: String?): Content {
                LogHelper.logWarning(TAG, "makeChatContent: string = $data")

                return CustomImageContent(data ?: "")
            }

            override fun makePBBytes(content: Content?): ByteArray {
                val bytes = if (content == null) {
                    byteArrayOf()
                } else if (content is CustomImageContent) {
                    content.imageUrl.toByteArray()
                } else {
                    byteArrayOf()
                }

                // DEFAULT flags break long output into lines ending in newlines, which the
                // Base64.decode call in makeChatContent accepts.
                return Base64.encode(bytes, Base64.DEFAULT)
            }


            override fun makeDBString(content: Content?): String {
                return if (content == null) {
                    ""
                } else {
                    // Content of another type falls back to an empty URL.
                    val imageUrl = (content as? CustomImageContent)?.imageUrl ?: ""
                    LogHelper.logWarning(TAG, "makeDBString: content.json = $imageUrl")
                    imageUrl
                }
            }
        }

    }

    fun isMeSend(message: Message): Boolean {
        ensureBean(message)

        return if (bean?.normalOrder != null) {
            //判断消息是自己的还是对方的
            if (bean?.normalOrder == true) {
                HMR.isMe(message.sender)
            } else {
                !HMR.isMe(message.sender)

            }
        } else {
            HMR.isMe(message.sender)
        }
    }


    /**
     * Parses again when nothing is cached or appExtra is empty. Gson yields null for empty input,
     * which clears bean. A parse error is logged and leaves the previous bean in place.
     */
    private fun ensureBean(msg: Message) {
        if (bean == null || TextUtils.isEmpty((msg.appExtra))) {
            try {
                bean = Gson()
                        .fromJson<ChatMsgExtraBean>(msg.appExtra, ChatMsgExtraBean::class.java)
            } catch (e: Exception) {
                LogHelper.logWithoutThrowable(TAG, "ensureBean parse error " + e.message)
            }
        }
    }

}
