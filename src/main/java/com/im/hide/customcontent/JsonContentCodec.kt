package com.im.hide.customcontent

import android.util.Base64
import com.hummer.im.model.chat.Content

/**
 * Codec of a content carried as one JSON string: Base64 on the wire, plain in the database.
 */
internal class JsonContentCodec<T : Content>(
    private val type: Int,
    private val cls: Class<T>,
    private val toJson: (T) -> String,
    private val fromJson: (String) -> T
) : Content.Codec {
    override fun type(): Int = type

    override fun contentClass(): Class<out Content> = cls

    override fun makePBBytes(content: Content?): ByteArray =
        Base64.encode(makeDBString(content).toByteArray(), Base64.DEFAULT)

    override fun makeChatContent(data: ByteArray?): Content =
        fromJson(if (data == null) "" else String(Base64.decode(String(data), Base64.DEFAULT), Charsets.UTF_8))

    override fun makeChatContent(data: String?): Content = fromJson(data ?: "")

    override fun makeDBString(content: Content?): String =
        if (content != null && cls.isInstance(content)) toJson(cls.cast(content)!!) else ""
}

/** The sender check of order-aware contents: normalOrder == false in appExtra inverts who sent it. */
internal fun isMeSendByOrder(message: com.hummer.im.model.chat.Message, normalOrder: Boolean?): Boolean {
    val mine = com.hummer.im.HMR.isMe(message.sender)
    return if (normalOrder == false) !mine else mine
}

internal inline fun <reified B> parseJson(json: String): B? =
    try {
        com.google.gson.Gson().fromJson(json, B::class.java)
    } catch (e: Exception) {
        null
    }
