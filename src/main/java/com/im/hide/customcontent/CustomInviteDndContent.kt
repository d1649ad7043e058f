/*
 * Wraps a CustomInviteDndInfo as chat content and supplies its Gson-based codec, registered
 * through register(). The byte form is the JSON string encoded as UTF-8 and then Base64, so
 * makeChatContent(ByteArray) must decode Base64 before parsing. The string form and the DB string
 * are plain JSON with no Base64. A payload must therefore be decoded by the method that matches
 * the form it was written in.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.dorvarex.callme.framework.FrameworkLog.LogHelper
import com.google.gson.Gson
import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomInviteDndInfo
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class CustomInviteDndContent(val data: CustomInviteDndInfo) : Content() {

    fun getMessageInfo(): CustomInviteDndInfo {
        return data
    }

    override fun toString(): String {
        return "CustomInviteDndContent{data = $data}"
    }

    companion object {
        /**
         * Id returned by type(), pairing this codec with CustomInviteDndContent in the registry.
         */
        private const val TYPE = 100019
        private const val TAG = "CustomInviteDndContent#Codec"

        fun register() {
            Content.registerCodec(InviteDndCodec())
        }

        class InviteDndCodec : Content.Codec {
            override fun type(): Int {
                return TYPE
            }

            override fun contentClass(): Class<CustomInviteDndContent> {
                return CustomInviteDndContent::class.java
            }

            /**
             * Inverse of makePBBytes: the bytes are Base64-decoded, then parsed as JSON. The log
             * line shows the still-encoded text.
             */
            override fun makeChatContent(data: ByteArray): Content {
                LogHelper.logWarning(TAG, "makeChatContent byte = ${String(data)}")
                val bean = Gson().fromJson(String(Base64.decode(data, Base64.DEFAULT)), CustomInviteDndInfo::class.java)
                return CustomInviteDndContent(
                    bean
                )
            }

            /**
             * The string form is plain JSON, matching what makeDBString writes.
             */
            override fun makeChatContent(data: String): Content {
                LogHelper.logWarning(TAG, "makeChatContent string = $data")
                val bean = Gson().fromJson(data, CustomInviteDndInfo::class.java)
                LogHelper.logWarning(TAG, "bean = $bean")
                return CustomInviteDndContent(
                    bean
                )
            }

            override fun makePBBytes(content: Content): ByteArray {
                // Content of another type serializes to an empty array.
                val result = if (content is CustomInviteDndContent) {
                    val json = Gson().toJson(content.data)
                    LogHelper.logWarning(TAG, "makePBBytes json = $json")
                    json.toByteArray()
                } else {
                    byteArrayOf()
                }
                // Base64 is applied in every case; for example, the JSON {} becomes "e30=" plus
                // the trailing newline that the DEFAULT flags add.
                return Base64.encode(result, Base64.DEFAULT)
            }

            override fun makeDBString(content: Content): String {
                // Content of another type gives an empty string.
                return if (content is CustomInviteDndContent) {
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
