/*
 * Holds the raw JSON of a gift request as custom chat content of type 100008 and parses it lazily
 * into AskGiftData. The codec Base64-decodes incoming bytes into that JSON, keeps stored strings
 * as they are, and encodes outgoing bytes as single-line Base64. getGiftInfo, isMeSend and getUser
 * each run the cached parse first, then read propsId, normalOrder or toUid from the result.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.bean.GiftSendUser
import com.dorvarex.callme.framework.log.FrameworkLog
import com.hummer.im.HMR
import com.hummer.im.model.chat.Content
import com.hummer.im.model.chat.Message
import com.im.hide.model.AskGiftData
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import tv.athena.annotation.ProguardKeepClass
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.JsonParser

@ProguardKeepClass
class AskGiftMessageContent(val data: String) : Content() {

    /**
     * Filled once by ensureAskGiftData; it stays null when parsing fails, and each later helper
     * call tries again.
     */
    private var askGiftData: AskGiftData? = null

    companion object {

        private const val TYPE = 100008
        private const val TAG = "AskGiftMessageContent"

        fun register() {
            Content.registerCodec(AskGiftCodec())
        }

        private class AskGiftCodec : Content.Codec {
            override fun contentClass(): Class<AskGiftMessageContent> {
                return AskGiftMessageContent::class.java
            }

            override fun makeChatContent(data: ByteArray): Content {
                val json: String = String(Base64.decode(String(data), Base64.DEFAULT))
                FrameworkLog.logWarning(TAG, "makeChatContent: byte = $json")
                return AskGiftMessageContent(data = json)
            }

            override fun makeChatContent(data: String): Content {
                FrameworkLog.logWarning(TAG, "makeChatContent: string = $data")
                return AskGiftMessageContent(data = data)
            }

            override fun makePBBytes(content: Content): ByteArray {
                // NO_WRAP keeps the output on one line; content of another type yields an empty
                // array.
                return (content as? AskGiftMessageContent)?.data?.toByteArray()
                    ?.let { Base64.encode(it, Base64.NO_WRAP) }
                    ?: ByteArray(0)
            }

            override fun makeDBString(content: Content): String {
                return (content as? AskGiftMessageContent)?.data ?: ""
            }

            override fun toString(): String {
                return "AskGiftMessageContent#Codec"
            }

            override fun type(): Int {
                return TYPE
            }
        }
    }

    /**
     * Looks up gift details by the propsId carried in data. Returns null when data cannot be
     * parsed or ServiceAxis yields no IGiftService.
     */
    fun getGiftInfo(): GiftInfo? {
        if (askGiftData == null) {
            ensureAskGiftData()
        }
        // The return inside the argument exits with null before any service lookup when propsId is
        // missing or the data could not be parsed.
        return ServiceAxis.getService(IGiftService::class.java)?.getGiftInfo(
            this.askGiftData?.propsId ?: return null
        )
    }

    fun isMeSend(message: Message): Boolean {
        ensureAskGiftData()
        // A normalOrder of true means the current user sent it and false inverts that, while a
        // missing value or failed parse falls back to the plain sender check. For example,
        // normalOrder=false with another user as sender gives true.
        return askGiftData?.normalOrder?.let {
            if (it) {
                HMR.isMe(message.sender)
            } else {
                !HMR.isMe(message.sender)
            }
        } ?: HMR.isMe(message.sender)
    }

    fun getUser(): GiftSendUser {
        ensureAskGiftData()
        // The !! throws NullPointerException when parsing failed or toUid is absent; the other two
        // arguments are empty strings.
        return GiftSendUser(
            askGiftData?.toUid!!,
            "",
            ""
        )
    }

    private fun ensureAskGiftData() {
        try {
            if (this.askGiftData == null) {
                this.askGiftData = JsonParser.fromJson(data, AskGiftData::class.java)
            }
        } catch (th: Throwable) {
            // Errors are only printed, so callers see a null askGiftData rather than an exception.
            th.printStackTrace()
        }
    }

}
