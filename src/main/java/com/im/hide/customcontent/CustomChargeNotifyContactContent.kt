/*
 * Wraps a CustomChargeNotifyContactInfo as chat content of type 100015, with a codec that must be
 * registered before such messages can be read. Content is converted with Gson. makePBBytes
 * Base64-encodes the JSON's UTF-8 bytes for transport, and makeChatContent(ByteArray) reverses
 * this by decoding the Base64 before parsing. makeDBString and makeChatContent(String) use bare
 * JSON instead, so a string given to the String overload must not be Base64-encoded. Each decode
 * builds a fresh instance around the parsed model.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.google.gson.Gson
import com.dorvarex.callme.framework.log.FrameworkLog
import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomChargeNotifyContactInfo
import tv.athena.annotation.ProguardKeepClass

/**
 * 调用时需要注意，必须保证CustomChargeNotifyContactContent先注册，才可以收到这个消息。
 */
@ProguardKeepClass
class CustomChargeNotifyContactContent(val data: CustomChargeNotifyContactInfo) : Content() {

    /**
     * Same object as data, exposed under a second name.
     */
    val messageInfo: CustomChargeNotifyContactInfo
        get() = data

    companion object {
        private const val TAG = "CustomChargeNotifyContactContent#Codec"

        private const val TYPE = 100015

        fun register() {
            Content.registerCodec(CustomChargeNotifyContactCodec())
        }

        class CustomChargeNotifyContactCodec : Codec {

            override fun contentClass(): Class<CustomChargeNotifyContactContent> {
                return CustomChargeNotifyContactContent::class.java
            }

            override fun makePBBytes(content: Content): ByteArray {
                // Content of any other type is encoded as an empty payload instead of failing the
                // cast.
                val realContent = content as? CustomChargeNotifyContactContent
                var bytes = if (realContent != null) {
                    val json = Gson().toJson(realContent.data)
                    FrameworkLog.logWarning(TAG, "makePBBytes json = $json")
                    json.toByteArray()
                } else {
                    ByteArray(0)
                }
                return Base64.encode(bytes, Base64.DEFAULT)
            }

            override fun makeChatContent(data: ByteArray): Content {
                // Logs the raw Base64 text before it is decoded.
                FrameworkLog.logWarning(TAG, "makeChatContent byte = " + String(data))
                val messageInfo = Gson().fromJson(String(Base64.decode(data, Base64.DEFAULT)), CustomChargeNotifyContactInfo::class.java)
                return CustomChargeNotifyContactContent(messageInfo)
            }

            override fun makeChatContent(data: String): Content {
                FrameworkLog.logWarning(TAG, "makeChatContent string = $data")
                val messageInfo = Gson().fromJson(data, CustomChargeNotifyContactInfo::class.java)
                FrameworkLog.logWarning(TAG, "bean = $messageInfo")
                return CustomChargeNotifyContactContent(messageInfo)
            }

            override fun makeDBString(content: Content): String {
                // As in makePBBytes, a content of the wrong type gives an empty result rather than
                // an exception.
                val realContent = content as? CustomChargeNotifyContactContent
                if (realContent != null) {

                    val json = Gson().toJson(realContent.data)
                    FrameworkLog.logWarning(TAG, "makeDBString json = $json")
                    return json ?: ""
                }
                return ""
            }

            override fun type(): Int = TYPE

            override fun toString(): String {
                return TAG
            }
        }
    }

    override fun toString(): String {
        // The payload part of the text comes from data's own toString.
        return "CustomChargeNotifyContactContent{data = ${data}}"
    }

}
