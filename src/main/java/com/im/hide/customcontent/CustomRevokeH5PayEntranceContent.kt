/*
 * Wraps a CustomRevokeH5PayEntranceInfo as chat content and defines the codec that converts it
 * between the object, Base64-wrapped JSON bytes and plain JSON text. makePBBytes and the
 * byte-array makeChatContent are inverse steps: Gson JSON, then Base64 with DEFAULT flags, and
 * back again. makeDBString and the string makeChatContent form the other pair and work on raw JSON
 * only. Every codec method builds a fresh Gson instance, so no serializer state is shared between
 * calls.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.google.gson.Gson
import com.dorvarex.callme.framework.log.FrameworkLog
import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomRevokeH5PayEntranceInfo
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class CustomRevokeH5PayEntranceContent(
    val data: CustomRevokeH5PayEntranceInfo
) : Content() {
    companion object RevokeH5PayEntranceRegistrar {
        private const val TAG = "CustomRevokeH5PayEntranceContent#Codec"

        fun register() {
            Content.registerCodec(RevokeH5PayEntranceCodec())
        }

        /**
         * type() returns this number, and contentClass() sits beside it, so the codec links 500000
         * to this class.
         */
        private const val TYPE = 500000

        private class RevokeH5PayEntranceCodec : Content.Codec {
            override fun type(): Int {
                return TYPE
            }

            override fun contentClass(): Class<out Content> {
                return CustomRevokeH5PayEntranceContent::class.java
            }

            override fun makePBBytes(content: Content): ByteArray {
                // The is-check smart-casts content, which makes content.data reachable. Any other
                // Content type falls through to an empty array, and that array is still
                // Base64-encoded.
                val data = if (content is CustomRevokeH5PayEntranceContent)
                    Gson().toJson(content.data).also {
                        FrameworkLog.logWarning(TAG, "makePBBytes json = $it")
                    }.toByteArray()
                else
                    ByteArray(0)
                // DEFAULT inserts a line break every 76 output characters and adds a trailing
                // newline, so readers must decode with flags that accept them, as makeChatContent
                // does.
                return Base64.encode(data, Base64.DEFAULT)
            }

            override fun makeChatContent(data: ByteArray): Content {
                // Logs the raw Base64 input, before it is decoded.
                FrameworkLog.logWarning(TAG, "makeChatContent byte = " + String(data))
                // The Base64-decoded bytes become a String with the platform default charset, which
                // is UTF-8 on Android.
                val bean = Gson().fromJson<CustomRevokeH5PayEntranceInfo>(
                    String(Base64.decode(data, Base64.DEFAULT)),
                    CustomRevokeH5PayEntranceInfo::class.java
                )
                return CustomRevokeH5PayEntranceContent(bean)
            }

            override fun makeChatContent(data: String): Content {
                FrameworkLog.logWarning(TAG, "makeChatContent string = $data")
                val bean = Gson().fromJson<CustomRevokeH5PayEntranceInfo>(
                    data,
                    CustomRevokeH5PayEntranceInfo::class.java
                )
                FrameworkLog.logWarning(TAG, "bean = $bean")
                return CustomRevokeH5PayEntranceContent(bean)
            }

            override fun makeDBString(content: Content): String {
                // Returns JSON without Base64, matching what the string makeChatContent expects. A
                // non-matching content gives an empty string.
                val json = if (content is CustomRevokeH5PayEntranceContent)
                    Gson().toJson(content.data).also {
                        FrameworkLog.logWarning(TAG, "makeDBString json = $it")
                    }
                else
                    ""
                return json
            }

        }
    }

    fun getMessageInfo() = data

    override fun toString(): String = "CustomRevokeH5PayEntranceContent{data = $data}"
}
