/*
 * Wraps a CustomMomentGradeContactInfo as chat content and supplies the codec that converts it to
 * and from two forms. For the wire form, makePBBytes turns the info into JSON with Gson and
 * Base64-encodes it, and the byte-array makeChatContent undoes both steps. For the stored form,
 * makeDBString keeps plain JSON, and the string makeChatContent parses that without any Base64
 * step. register() hands one codec instance to Content.registerCodec.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.google.gson.Gson
import com.dorvarex.callme.framework.log.FrameworkLog
import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomMomentGradeContactInfo
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class CustomMomentGradeContent(val data: CustomMomentGradeContactInfo) : Content() {

    companion object MomentGradeRegistrar {
        private const val TAG = "CustomMomentGradeContent#Codec"
        /**
         * type() reports this number together with contentClass(), which pairs the number with
         * this content class.
         */
        private const val TYPE = 100018

        fun register() {
            Content.registerCodec(MomentGradeCodec())
        }

        private class MomentGradeCodec : Content.Codec {
            override fun type(): Int = TYPE

            override fun contentClass(): Class<out Content> {
                return CustomMomentGradeContent::class.java
            }

            /**
             * Any Content that is not a CustomMomentGradeContent becomes an empty byte array
             * before encoding, so the result carries no JSON. Base64.DEFAULT wraps long output and
             * ends it with a newline.
             */
            override fun makePBBytes(content: Content): ByteArray =
                Base64.encode(
                    (content as? CustomMomentGradeContent)?.let {
                        Gson().toJson(it.data)
                            .also { json -> FrameworkLog.logWarning(TAG, "makePBBytes json = $json") }.toByteArray()
                    } ?: ByteArray(0),
                    Base64.DEFAULT
                )

            override fun makeChatContent(data: ByteArray): Content {
                // The log shows the input while it is still Base64, before decoding. Decoding uses
                // the same DEFAULT flags as makePBBytes.
                FrameworkLog.logWarning(TAG, "makeChatContent byte = " + String(data))
                val bean = Gson().fromJson(
                    String(Base64.decode(data, Base64.DEFAULT)),
                    CustomMomentGradeContactInfo::class.java
                )
                return CustomMomentGradeContent(bean)
            }

            /**
             * Takes the plain JSON that makeDBString produces, so unlike the byte-array overload
             * it does no Base64 decoding.
             */
            override fun makeChatContent(data: String): Content {
                FrameworkLog.logWarning(TAG, "makeChatContent string = $data")
                val bean = Gson().fromJson(
                    data,
                    CustomMomentGradeContactInfo::class.java
                )
                FrameworkLog.logWarning(TAG, "bean = $bean")
                return CustomMomentGradeContent(bean)
            }

            override fun makeDBString(content: Content): String {

                // A Content of another type yields an empty string rather than an error.
                return (content as? CustomMomentGradeContent)?.let {
                    Gson().toJson(it.data)
                        .also { json -> FrameworkLog.logWarning(TAG, "makeDBString json = $json") }
                } ?: ""
            }
        }
    }

    fun getMessageInfo() = data

    override fun toString(): String = "CustomMomentGradeContent{data = $data}"
}
