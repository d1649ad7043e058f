/*
 * Declares a chat content kind that carries no payload, only its type id. Its codec logs whatever
 * bytes or string arrive and returns a fresh empty instance. In the other direction it writes an
 * empty byte array and an empty DB string for any content. register() adds the codec to Content's
 * registry.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.FrameworkLog.LogHelper
import com.hummer.im.model.chat.Content
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class CustomH5PayEntranceContent : Content() {

    override fun toString(): String {
        return "CustomH5PayEntranceContent{data = null}"
    }

    companion object {
        private const val TYPE = 400002
        private const val TAG = "CustomH5PayEntranceContent#Codec"

        fun register() {
            Content.registerCodec(H5PayEntranceCodec())
        }

        class H5PayEntranceCodec : Content.Codec {
            override fun type(): Int {
                return TYPE
            }

            override fun contentClass(): Class<CustomH5PayEntranceContent> {
                return CustomH5PayEntranceContent::class.java
            }

            /**
             * The payload is only logged; nothing from it is kept on the new instance.
             */
            override fun makeChatContent(data: ByteArray): Content {
                LogHelper.logWarning(TAG, "makeChatContent byte = ${String(data)}")
                return CustomH5PayEntranceContent()
            }

            override fun makeChatContent(data: String): Content {
                LogHelper.logWarning(TAG, "makeChatContent string = $data")
                return CustomH5PayEntranceContent()
            }

            /**
             * The content is ignored entirely, so a round trip never carries data.
             */
            override fun makePBBytes(content: Content): ByteArray {
                return byteArrayOf()
            }

            override fun makeDBString(content: Content): String {
                return ""
            }

            override fun toString(): String {
                return TAG
            }
        }
    }
}
