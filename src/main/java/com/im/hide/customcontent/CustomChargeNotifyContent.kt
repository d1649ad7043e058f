/*
 * Wraps a CustomChargeNotifyInfo as chat content and supplies the codec that converts it to and
 * from JSON with Gson. register() adds a ChargeNotifyCodec to Content's codec registry under the
 * id returned by type(). Incoming bytes or strings are parsed as plain JSON into the info object.
 * Outgoing, makePBBytes and makeDBString both serialize data with Gson; the byte form is the UTF-8
 * encoding of the same JSON string, with no Base64 step.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.FrameworkLog.LogHelper
import com.google.gson.Gson
import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomChargeNotifyInfo
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class CustomChargeNotifyContent(val data: CustomChargeNotifyInfo) : Content() {

    fun getMessageInfo(): CustomChargeNotifyInfo {
        return data
    }

    override fun toString(): String {
        return "CustomChargeNotifyContent{data = $data}"
    }

    companion object {
        /**
         * Id returned by type(), pairing this codec with CustomChargeNotifyContent in the
         * registry.
         */
        private const val TYPE = 100010
        private const val TAG = "CustomChargeNotifyContent#Codec"

        /**
         * Each call registers a new codec instance.
         */
        fun register() {
            Content.registerCodec(ChargeNotifyCodec())
        }

        class ChargeNotifyCodec : Content.Codec {
            override fun type(): Int {
                return TYPE
            }

            override fun contentClass(): Class<CustomChargeNotifyContent> {
                return CustomChargeNotifyContent::class.java
            }

            /**
             * Kotlin's String(ByteArray) reads the bytes as UTF-8, so the payload must be raw JSON
             * text, the same form makePBBytes writes.
             */
            override fun makeChatContent(data: ByteArray): Content {
                LogHelper.logWarning(TAG, "makeChatContent byte = ${String(data)}")
                val bean = Gson().fromJson(String(data), CustomChargeNotifyInfo::class.java)
                return CustomChargeNotifyContent(
                    bean
                )
            }

            override fun makeChatContent(data: String): Content {
                LogHelper.logWarning(TAG, "makeChatContent string = $data")
                val bean = Gson().fromJson(data, CustomChargeNotifyInfo::class.java)
                // Logs the parsed object, so a Gson mismatch shows up as missing or default fields
                // here.
                LogHelper.logWarning(TAG, "bean = $bean")
                return CustomChargeNotifyContent(
                    bean
                )
            }

            override fun makePBBytes(content: Content): ByteArray {
                // Any other Content subtype yields an empty array rather than an error.
                return if (content is CustomChargeNotifyContent) {
                    val json = Gson().toJson(content.data)
                    LogHelper.logWarning(TAG, "makePBBytes json = $json")
                    json.toByteArray()
                } else {
                    byteArrayOf()
                }
            }

            override fun makeDBString(content: Content): String {
                // The DB string holds the same JSON as the byte form, so either can be decoded by
                // makeChatContent.
                return if (content is CustomChargeNotifyContent) {
                    val json = Gson().toJson(content.data)
                    LogHelper.logWarning(TAG, "makeDBString json = $json")
                    json ?: ""
                } else {
                    ""
                }
            }

            override fun toString(): String {
                return TAG
            }
        }
    }
}
