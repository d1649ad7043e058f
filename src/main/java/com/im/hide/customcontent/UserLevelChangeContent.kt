/*
 * Carries a UserLevelChangeMsgInfo as chat content and serializes it with Gson through the codec
 * that register hands to Content. Unlike the album content, JSON is parsed as soon as an instance
 * is built, in either makeChatContent overload. makePBBytes writes Base64 of the Gson JSON, and
 * makeDBString writes the plain JSON.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.google.gson.Gson
import com.dorvarex.callme.framework.log.LogHelper
import com.hummer.im.model.chat.Content
import com.im.hide.model.UserLevelChangeMsgInfo
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class UserLevelChangeContent(val data: UserLevelChangeMsgInfo) : Content() {
    companion object {
        private const val TYPE = 100017

        private const val TAG = "UserLevelChangeContent#Codec"

        fun register() {
            Content.registerCodec(UserLevelChangeCodec())
        }

        class UserLevelChangeCodec : Content.Codec {
            override fun type() = TYPE

            override fun contentClass() = UserLevelChangeContent::class.java

            /**
             * The byte array is logged as raw text before it is decoded.
             */
            override fun makeChatContent(data: ByteArray): Content {
                LogHelper.logWarning(TAG, "makeChatContent byte = " + String(data))
                // The bytes are Base64-decoded, then read as UTF-8 JSON text.
                val json = String(Base64.decode(data, Base64.DEFAULT))
                // Parsing happens immediately, so a Gson error propagates out of makeChatContent,
                // because nothing here catches it.
                return UserLevelChangeContent(Gson().fromJson(json, UserLevelChangeMsgInfo::class.java))
            }

            override fun makeChatContent(data: String): Content {
                LogHelper.logWarning(TAG, "makeChatContent string = $data")
                // Takes plain JSON with no Base64 step, matching what makeDBString produces.
                val bean = Gson().fromJson(data, UserLevelChangeMsgInfo::class.java)
                LogHelper.logWarning(TAG, "bean = $bean")
                return UserLevelChangeContent(bean)
            }

            override fun makePBBytes(content: Content): ByteArray {
                val bytes = when (content) {
                    is UserLevelChangeContent -> {
                        val json = Gson().toJson(content.data)
                        LogHelper.logWarning(TAG, "makePBBytes json = $json")
                        json.toByteArray()
                    }
                    else -> byteArrayOf()
                }
                // Content of any other class ends up as an encoded empty array.
                return Base64.encode(bytes, Base64.DEFAULT)
            }

            override fun makeDBString(content: Content): String {
                // Content of any other class stores as an empty string.
                return when (content) {
                    is UserLevelChangeContent -> {
                        val json: String? = Gson().toJson(content.data)
                        LogHelper.logWarning(TAG, "makeDBString json = $json")
                        json ?: ""
                    }
                    else -> ""
                }
            }

            override fun toString(): String {
                return "UserLevelChangeContent#Codec"
            }
        }
    }

    /**
     * Returns the same object held in data, not a copy.
     */
    fun getMessageInfo(): UserLevelChangeMsgInfo = data

    override fun toString(): String {
        return "UserLevelChangeContent{data = ${data}}"
    }
}
