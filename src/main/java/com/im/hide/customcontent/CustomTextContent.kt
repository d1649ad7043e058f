/*
 * Carries a plain text string as chat content, with a codec whose two forms differ only in Base64.
 * makePBBytes encodes the text's bytes as Base64, and the byte-array makeChatContent decodes them
 * back. makeDBString and the string makeChatContent pass the text through unchanged. Null or
 * foreign input becomes empty text instead of an error.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.dorvarex.callme.framework.log.FrameworkLog
import com.hummer.im.model.chat.Content
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class CustomTextContent(val text: String): Content() {

    companion object TextRegistrar {
        fun register() {
            registerCodec(TextCodec())
        }

        private class TextCodec: Codec {
            override fun type(): Int {
                // The type number is written inline rather than kept in a constant, and type()
                // pairs it with contentClass().
                return 300000
            }

            override fun contentClass(): Class<out Content> {
                return CustomTextContent::class.java
            }

            override fun makePBBytes(content: Content?): kotlin.ByteArray {
                // Kotlin's toByteArray uses UTF-8. For example, text "abc" is 3 bytes and encodes
                // to 4 Base64 characters, plus the newline that Base64.DEFAULT appends.
                val data = if (content is CustomTextContent) content.text.toByteArray() else ByteArray(0)
                return Base64.encode(data, Base64.DEFAULT)
            }

            override fun makeChatContent(data: kotlin.ByteArray?): Content {
                if (data == null) {
                    return CustomTextContent("")
                }
                // The bytes are first read as a string of Base64 characters, then decoded and read
                // back as text. The log below therefore shows the decoded message, not the encoded
                // input.
                val msg = String(Base64.decode(String(data), Base64.DEFAULT))
                FrameworkLog.logWarning("CustomTextContent#Codec", "makeChatContent: byte = $msg")
                return CustomTextContent(msg)
            }

            override fun makeChatContent(data: String?): Content {
                FrameworkLog.logWarning("CustomTextContent#Codec", "makeChatContent: string = $data")
                return CustomTextContent(data ?: "")
            }

            override fun makeDBString(content: Content?): String {
                if (content == null) {
                    return ""
                }
                // A non-null Content of another type also yields an empty string.
                val msg = if (content is CustomTextContent) content.text else ""
                FrameworkLog.logWarning("CustomTextContent#Codec", "makeDBString: content.json = $msg")
                return msg
            }
        }
    }
}
