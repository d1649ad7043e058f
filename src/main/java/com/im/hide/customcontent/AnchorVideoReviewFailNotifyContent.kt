/*
 * Represents a notice that an anchor's video failed review, as custom chat content of type 100011.
 * The codec ignores whatever payload arrives and builds the notice from two string resources, read
 * from the app context at decode time. Nothing is written back out, because both encoders return
 * empty values. The shown text therefore always comes from the resources and follows the app's
 * current resource configuration rather than anything the sender supplied.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig
import com.hummer.im.model.chat.Content
import com.im.hide.R
import com.im.hide.model.AnchorVideoReviewFailNotifyInfo
import tv.athena.annotation.ProguardKeepClass

/**
 *  # [AnchorVideoReviewFailNotifyContent] 主播视频审核不通过的结果通知
 */
@ProguardKeepClass
class AnchorVideoReviewFailNotifyContent(val data: AnchorVideoReviewFailNotifyInfo) : Content() {

    fun getMessageInfo(): AnchorVideoReviewFailNotifyInfo {
        return data
    }

    override fun toString(): String {
        return "AnchorVideoReviewFailNotifyContent{" +
            "data = $data}"
    }

    companion object {
        private const val TYPE = 100011
        private const val TAG = "AnchorVideoReviewFailNotifyContent#Codec"

        fun register() {
            Content.registerCodec(VideoReviewFailCodec())
        }

        private class VideoReviewFailCodec : Codec {
            override fun contentClass(): Class<AnchorVideoReviewFailNotifyContent> {
                return AnchorVideoReviewFailNotifyContent::class.java
            }

            override fun makeChatContent(data: ByteArray): Content {
                FrameworkLog.logWarning(TAG, "makeChatContent byte = ${String(data)}")
                // The incoming bytes are only logged; even an empty array yields the full notice.
                val stringOne =
                    BasicConfig.getAppContext().getString(R.string.anchor_video_review_fail_text)
                val stringTwo =
                    BasicConfig.getAppContext().getString(R.string.anchor_video_review_fail_click_text)
                // A fresh info object is built on each decode, so two messages never share one
                // instance.
                val bean = AnchorVideoReviewFailNotifyInfo(
                    stringOne,
                    stringTwo
                )
                FrameworkLog.logWarning(TAG, "byte bean = $bean")
                return AnchorVideoReviewFailNotifyContent(bean)
            }

            override fun makeChatContent(data: String): Content {
                FrameworkLog.logWarning(TAG, "makeChatContent string = $data")
                // This does the same resource lookup as the byte overload, so an empty stored
                // string still rebuilds the same text.
                val stringOne =
                    BasicConfig.getAppContext().getString(R.string.anchor_video_review_fail_text)
                val stringTwo =
                    BasicConfig.getAppContext().getString(R.string.anchor_video_review_fail_click_text)
                val bean = AnchorVideoReviewFailNotifyInfo(
                    stringOne,
                    stringTwo
                )
                FrameworkLog.logWarning(TAG, "string bean = $bean")
                return AnchorVideoReviewFailNotifyContent(bean)
            }

            override fun makePBBytes(content: Content): ByteArray {
                //本地生成数据，不需要此段
                return ByteArray(0)
            }

            /**
             * Returns empty for any content; the string overload above never reads its input, so
             * nothing is lost when this value is read back.
             */
            override fun makeDBString(content: Content): String {
                return ""
            }

            override fun toString(): String {
                return TAG
            }

            override fun type(): Int {
                return TYPE
            }
        }
    }
}
