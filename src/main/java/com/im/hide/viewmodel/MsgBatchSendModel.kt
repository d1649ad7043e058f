/*
 * Sends chat content to the server channel as text, one image, or one video with a cover, either
 * as a tagged batch or as a single send. dispatchSend sorts path and cover into existing local
 * files or strings starting with "http" and routes on that. A video is probed off the main thread,
 * its entries resolved to URLs one at a time, then sent. An image is uploaded if it is local, then
 * sent. Otherwise non-blank text is sent. Each image or video message is followed by a type-2 gift
 * request in the same payload, and results reach the caller only through IMsgBatchSendCallback.
 */
package com.im.hide.viewmodel

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.alibaba.sdk.android.oss.common.utils.HttpUtil
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceChannel
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.personal.api.IPersonalService
import com.dorvarex.callme.personal.api.UploadPhotoCallback
import com.google.gson.Gson
import com.hummer.im.model.chat.contents.Video
import com.im.api.callback.IMsgBatchSendCallback
import com.im.api.model.BatchMsgBean
import com.im.api.model.ChatMsgExtraBean
import com.im.api.model.ImgMsgContentBean
import com.im.api.model.MsgInfoDTO
import com.im.api.model.VideoMsgContentBean
import com.im.hide.R
import com.im.hide.model.AskGiftData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Callable
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.LanguageUtils
import tv.athena.util.toast.ToastUtils

/**
 * 批量发送消息（如文字 or 图片 or 视频）
 */
class MsgBatchSendModel : ViewModel() {

    companion object {
        /**
         * Log tag shared by every log call in this class.
         */
        private const val TAG = "MsgBatchSendModel"
    }

    /**
     * 发送文本
     * @param text 文本，去掉首尾空白后为空则不发送
     */
    fun sendText(
        iMsgBatchSendCallback: IMsgBatchSendCallback,
        batchSendTag: Int?,
        text: String,
        uid: Long? = null,
    ) {
        // Only text is passed, so dispatchSend reaches its text branch only when path is null,
        // which it is here.
        dispatchSend(
            callback = iMsgBatchSendCallback,
            batchSendTag = batchSendTag,
            text = text,
            uid = uid
        )
    }

    /**
     * 发送图片（本地文件 or 网络资源）
     * @param path 本地文件路径 or 网络资源
     */
    fun sendImageFile(
        path: String? = null,
        withExtension: Boolean = true,
        batchSize: Int? = null,
        iMsgBatchSendCallback: IMsgBatchSendCallback,
        batchSendTag: Int? = null,
        uid: Long? = null,
    ) {
        // Passes null as the cover, so the video branch, which needs a cover, is never taken from
        // here.
        dispatchSend(null, path, withExtension, batchSize, iMsgBatchSendCallback, batchSendTag, uid = uid)
    }

    /**
     * 发送视频（本地文件 or 网络资源）
     * @param cover 封面路径，可传空串或null。传本地文件路径 or 网络资源
     * @param path 本地文件路径 or 网络资源
     */
    fun sendMedia(
        cover: String? = null,
        path: String? = null,
        withExtension: Boolean = true,
        batchSize: Int? = null,
        iMsgBatchSendCallback: IMsgBatchSendCallback,
        batchSendTag: Int? = null,
        uid: Long? = null,
    ) {
        // The video branch runs only when path is an existing file and cover is an existing file
        // or starts with "http". With a blank cover but a local path, this call falls to the image
        // upload branch instead.
        dispatchSend(
            cover, path, withExtension, batchSize,
            iMsgBatchSendCallback, batchSendTag, uid = uid
        )
    }

    /**
     * 分发发送
     */
    private fun dispatchSend(
        cover: String? = null,
        path: String? = null,
        withExtension: Boolean = true,
        batchSize: Int? = null,
        callback: IMsgBatchSendCallback,
        batchSendTag: Int?,
        text: String? = null,
        uid: Long?,
    ) {
        // Order of the checks decides the case. A path starting with "http" can never reach the
        // video branch, because the first condition requires path to exist on disk. A path that is
        // neither an existing file nor "http…" falls through to the text branch. With no text,
        // nothing is sent and the callback is not called.
        if (isLocalFile(path) && (isLocalFile(cover) || isHttpUrl(cover))) {
            // Upload order follows this array: index 0 (cover) first, then index 1 (path).
            val paths = arrayOf(cover, path)
            // The callable runs on the io scheduler, so Video.create does not run on the main
            // thread. The mapped bean and any error are then delivered on the main thread.
            Observable.fromCallable(Callable {
                // Both !! are backed by the isLocalFile/isHttpUrl checks above, which return false
                // for null.
                Video.create(cover!!, path!!)
            })
                .map(VideoToMsgMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ videoMsgBean ->
                    // 上传所有文件
                    uploadPathsThenSend(
                        paths,
                        0,
                        videoMsgBean,
                        withExtension,
                        batchSize,
                        callback,
                        batchSendTag,
                        uid
                    )
                }, {
                    // Any error from Video.create or the mapper ends up here. -10000 is the code
                    // this class reports for failures that happen before the server channel is
                    // reached.
                    LogHelper.logWithoutThrowable(
                        TAG,
                        it.message.toString()
                    )
                    callback?.sendFail(-10000, it.message)
                })
        } else if (isHttpUrl(path)) {
            // Remote images are sent as they are, with no upload. sizePath defaults to the URL
            // itself, so readImageSize gets a string that is not a local file.
            path?.let { url ->
                sendImageMessage(
                    url,
                    withExtension,
                    batchSize,
                    batchSendTag,
                    callback,
                    uid
                )
            }
        } else if (isLocalFile(path)) {
            // When the service lookup yields null, the safe call skips the upload, and neither
            // sendSuccess nor sendFail is ever called.
            ServiceAxis.get<IPersonalService>()?.uploadPhoto(
                path!!,
                object : UploadPhotoCallback {
                    // The uploaded URL becomes the message content, while sizePath stays the
                    // original local path so the bounds decode can read the file.
                    override fun uploadSuccess(url: String) {
                        // The size is read from the local file, as the uploaded url cannot be
                        // decoded.
                        sendImageMessage(
                            url,
                            withExtension,
                            batchSize,
                            batchSendTag,
                            callback,
                            uid,
                            path
                        )
                    }

                    // An upload failure ends this send with one sendFail. Nothing is retried.
                    override fun uploadFail(msg: String) {
                        LogHelper.logWithoutThrowable(TAG, msg)
                        callback?.sendFail(-10000, msg)
                    }
                }, true
            )

        } else {
            // Trimming is used only to decide whether to send. The untrimmed text is what goes
            // out, so "  hi " is sent with its spaces, while "   " sends nothing and calls no
            // callback.
            val delText = text?.trim()
            if (!TextUtils.isEmpty(delText)) {
                sendTextMessage(
                    text!!, batchSendTag, callback, uid
                )
            }

        }
    }

    /**
     * Any string with the prefix "http" counts, "https" included. No further URL parsing is done,
     * so a relative name such as "httpfile" also matches.
     */
    private fun isHttpUrl(httpUrl: String?): Boolean {
        return if (httpUrl == null || TextUtils.isEmpty(httpUrl)) {
            false
        } else {
            httpUrl.startsWith("http") || httpUrl.startsWith("https")
        }
    }

    /**
     * Only checks that something exists at the path.
     */
    private fun isLocalFile(path: String?): Boolean {
        return if (path == null || TextUtils.isEmpty(path)) {
            false
        } else {
            File(path).exists()
        }
    }

    /**
     * 发送视图文件 to oss
     */
    @SuppressLint("CheckResult")
    fun uploadPathsThenSend(
        paths: Array<String?>,
        index: Int,
        videoBean: VideoMsgContentBean,
        withExtension: Boolean,
        batchSize: Int?,
        iMsgBatchSendCallback: IMsgBatchSendCallback,
        batchSendTag: Int?,
        uid: Long?
    ) {
        // Resolves one entry of paths per call and then recurses with index + 1, so entries are
        // uploaded strictly one after another. A "http" entry is emitted without upload. A local
        // entry is emitted when uploadPhoto succeeds. On upload failure the callback gets sendFail
        // and the stream completes without emitting, so the recursion stops and the error handler
        // below does not fire a second time. A null entry makes the !! throw inside create, which
        // reaches the error handler.
        Observable.create<String> { emitter ->
            val path = paths[index]!!
            if (isHttpUrl(path)) {
                // 网络url，不用上传oss
                emitter.onNext(path)
            } else {
                ServiceAxis.get<IPersonalService>()?.uploadPhoto(paths[index]!!,
                    object : UploadPhotoCallback {
                        override fun uploadSuccess(url: String) {
                            emitter.onNext(url)
                        }

                        override fun uploadFail(msg: String) {
                            iMsgBatchSendCallback?.sendFail(-10000, msg)
                            emitter.onComplete()
                        }
                    }, true
                )
            }
        }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Trace for the two-entry array from dispatchSend: at index 0, 0 + 1 < 2, so the
                // URL goes into video_url and index 1 is started. At index 1, 2 < 2 is false, so
                // that URL fills both cover fields and the message is sent.
                if (index + 1 < paths.size) {
                    videoBean.video_url = it
                    uploadPathsThenSend(
                        paths,
                        index + 1,
                        videoBean,
                        withExtension,
                        batchSize,
                        iMsgBatchSendCallback,
                        batchSendTag,
                        uid
                    )
                } else {
                    // The thumbnail and the full cover share one URL; no separate thumbnail is
                    // produced.
                    videoBean.cover_thumbnail_url = it
                    videoBean.cover_url = it
                    sendVideoMessage(
                        videoBean, withExtension, batchSize, batchSendTag, iMsgBatchSendCallback, uid
                    )
                }
            },
                {
                    // Reached for exceptions inside the stream, such as a failing !! on
                    // paths[index].
                    iMsgBatchSendCallback?.sendFail(-10000, it.message)
                })
    }

    /**
     * 发送视频消息
     */
    private fun sendVideoMessage(
        videoMsgBean: VideoMsgContentBean,
        withExtension: Boolean,
        batchSize: Int?,
        batchSendTag: Int?,
        callback: IMsgBatchSendCallback,
        uid: Long?
    ) {
        // Builds a two-element payload in a fixed order: the video (type 3), then the gift request
        // (type 2).
        val msgInfoDTOs = ArrayList<MsgInfoDTO>()

        val videoMsg = MsgInfoDTO()
        videoMsg.message = Gson().toJson(videoMsgBean)
        videoMsg.type = 3
        // Extension values "1"/1 are shared with image messages, while text uses "0"/0. The system
        // language is URL-encoded as UTF-8 before being serialized.
        if (withExtension) {
            val urlEncode =
                HttpUtil.urlEncode(LanguageUtils.getSystemLanguage(), "UTF-8")
            videoMsg.extension = Gson().toJson(
                ChatMsgExtraBean(
                    "1",
                    1,
                    urlEncode,
                    ""
                )
            )
        }
        val askMsg = MsgInfoDTO()
        // batchSize must be non-null on this path; the !! throws otherwise. Callers of sendMedia
        // that leave batchSize at its null default hit this.
        askMsg.message =
            Gson().toJson(AskGiftData(UserIdUtils.getUserId(), batchSize!!))
        askMsg.type = 2
        // uid is set only when given; otherwise both DTOs keep whatever MsgInfoDTO defaults to.
        if (uid != null) {
            videoMsg.uid = uid
            askMsg.uid = uid
        }
        msgInfoDTOs.add(videoMsg)
        msgInfoDTOs.add(askMsg)
        // A non-null tag means the two messages are wrapped as a batch with sendType 1. A null tag
        // sends the same list through the single-send endpoint.
        if (batchSendTag != null) {
            batchSendMessage(
                msgInfoDTOs, batchSendTag, callback, 1
            )
        } else {
            singleSendMsg(msgInfoDTOs, callback)
        }
    }


    /**
     * 发送文本消息
     */
    private fun sendTextMessage(
        text: String,
        batchSendTag: Int?,
        callback: IMsgBatchSendCallback,
        uid: Long?
    ) {
        // Builds one type-0 message whose extension pairs "0"/0 with the URL-encoded system
        // language. No gift request is attached.
        val msgInfoDTOs = ArrayList<MsgInfoDTO>()
        val textMsg = MsgInfoDTO()
        textMsg.message = text
        textMsg.type = 0
        val urlEncode =
            HttpUtil.urlEncode(LanguageUtils.getSystemLanguage(), "UTF-8")
        val chatMsgExtraBean =
            ChatMsgExtraBean(
                "0", 0,
                urlEncode,
                ""
            )
        textMsg.extension = Gson().toJson(chatMsgExtraBean)
        if (uid != null) {
            textMsg.uid = uid
        }
        msgInfoDTOs.add(textMsg)
        // Text goes out only through the batch call. With a null tag the message is built and the
        // method returns without sending or calling the callback.
        if (batchSendTag != null) {
            batchSendMessage(msgInfoDTOs, batchSendTag, callback, 0)
        }
    }

    /**
     * 发送图片消息
     */
    private fun sendImageMessage(
        path: String,
        withExtension: Boolean,
        batchSize: Int?,
        batchSendTag: Int?,
        callback: IMsgBatchSendCallback,
        uid: Long?,
        sizePath: String = path
    ) {
        // Same two-message layout as sendVideoMessage, with an image (type 1) in first place.
        val msgInfoDTOs = ArrayList<MsgInfoDTO>()

        val imgMsg = MsgInfoDTO()
        // Width and height come from sizePath. For a remote image with no local file they are
        // whatever BitmapFactory leaves in the options when decoding fails.
        val (widthImg, heightImg) = readImageSize(sizePath)
        // The one URL is passed in both of the bean's last two slots.
        imgMsg.message = Gson().toJson(ImgMsgContentBean(widthImg, heightImg, path, path))
        imgMsg.type = 1
        if (withExtension) {
            val urlEncode =
                HttpUtil.urlEncode(LanguageUtils.getSystemLanguage(), "UTF-8")
            imgMsg.extension = Gson().toJson(
                ChatMsgExtraBean(
                    "1",
                    1,
                    urlEncode,
                    ""
                )
            )
        }
        val askMsg = MsgInfoDTO()
        askMsg.message =
            Gson().toJson(AskGiftData(UserIdUtils.getUserId(), batchSize!!))
        askMsg.type = 2
        if (uid != null) {
            imgMsg.uid = uid
            askMsg.uid = uid
        }
        msgInfoDTOs.add(imgMsg)
        msgInfoDTOs.add(askMsg)
        if (batchSendTag != null) {
            batchSendMessage(
                msgInfoDTOs, batchSendTag, callback, 1
            )
        } else {
            singleSendMsg(msgInfoDTOs, callback)
        }
    }

    /**
     * 单条发送（非批量）
     */
    private fun singleSendMsg(
        msgInfoDTOs: ArrayList<MsgInfoDTO>,
        callback: IMsgBatchSendCallback
    ) {
        // The whole list is serialized as a JSON array and sent under method "sendMessage", with
        // an empty header map and an empty string argument.
        val json = Gson().toJson(msgInfoDTOs)
        LogHelper.logWarning(
            TAG,
            "singleSendMsg:" + json.toString()
        )
        val simpleCallback: IMessageCallback3<String?> =
            object :
                IMessageCallback3<String?> {
                override fun onMessageSuccess(
                    result: String?,
                    errorCode: Int,
                    reason: String
                ) {
                    // errorCode 0 is the only success. 17 shows the no_online_user string as a
                    // toast before failing. Every other code is passed to sendFail unchanged.
                    when (errorCode) {
                        0 -> {
                            callback.sendSuccess()
                            LogHelper.logWarning(
                                TAG,
                                "singleSendMsg success"
                            )
                        }

                        17 -> {
                            val sensitiveTips =
                                BasicConfig.getAppContext()
                                    .getString(R.string.no_online_user)
                            ToastUtils.showToast(sensitiveTips)
                            LogHelper.logWarning(
                                TAG,
                                "batchSendMessage fail:$reason"
                            )
                            callback?.sendFail(errorCode, reason)
                        }

                        else -> {
                            callback?.sendFail(errorCode, reason)
                            LogHelper.logWarning(
                                TAG,
                                "singleSendMsg fail:$reason"
                            )
                        }
                    }
                }

                // Transport-level failure. The message passed on may be null when the exception or
                // its message is null.
                override fun onMessageFail(
                    errorCode: Int,
                    exception: Exception?
                ) {
                    callback?.sendFail(
                        errorCode,
                        exception?.message
                    )
                    LogHelper.logWarning(
                        TAG,
                        "singleSendMsg fail:" + exception?.message
                    )
                }
            }
        val header: Map<String, String> = HashMap()
        ServiceChannel.sendMessage(
            "callme_anchor",
            "sendMessage",
            json,
            simpleCallback,
            "",
            header,
            true
        )
    }

    /**
     * 批量发送消息
     */
    private fun batchSendMessage(
        msgInfoDTOs: ArrayList<MsgInfoDTO>,
        batchSendTag: Int,
        callback: IMsgBatchSendCallback,
        sendType: Int
    ) {
        // The list, tag and sendType (1 for image/video pairs, 0 for text) are wrapped into one
        // BatchMsgBean and sent under method "batchSendMessage".
        val batchMsgBean =
            BatchMsgBean(msgInfoDTOs, batchSendTag, sendType)
        val json = Gson().toJson(batchMsgBean)
        LogHelper.logWarning(
            TAG,
            "batchSendMessage:" + json.toString()
        )
        val simpleCallback: IMessageCallback3<String?> =
            object :
                IMessageCallback3<String?> {
                override fun onMessageSuccess(
                    result: String?,
                    errorCode: Int,
                    reason: String
                ) {
                    // Same code handling as singleSendMsg: 0 succeeds, and 17 adds the
                    // no-online-user toast before sendFail.
                    when (errorCode) {
                        0 -> {
                            callback.sendSuccess()
                            LogHelper.logWarning(
                                TAG,
                                "batchSendMessage success"
                            )
                        }

                        17 -> {
                            val sensitiveTips =
                                BasicConfig.getAppContext()
                                    .getString(R.string.no_online_user)
                            ToastUtils.showToast(sensitiveTips)
                            LogHelper.logWarning(
                                TAG,
                                "batchSendMessage fail:$reason code:$errorCode"
                            )
                            callback?.sendFail(errorCode, reason)
                        }

                        else -> {
                            callback?.sendFail(errorCode, reason)
                            LogHelper.logWarning(
                                TAG,
                                "batchSendMessage fail:$reason code:$errorCode"
                            )
                        }
                    }
                }

                // Mirrors the single-send failure path: sendFail with the exception message, then
                // a warning log.
                override fun onMessageFail(
                    errorCode: Int,
                    exception: Exception?
                ) {
                    callback?.sendFail(
                        errorCode,
                        exception?.message
                    )
                    LogHelper.logWarning(
                        TAG,
                        "batchSendMessage fail:" + exception?.message
                    )
                }
            }
        val header: Map<String, String> = HashMap()
        ServiceChannel.sendMessage(
            "callme_anchor",
            "batchSendMessage",
            json,
            simpleCallback,
            "",
            header,
            true
        )
    }

    // 读取图片的宽高
    private fun readImageSize(path: String): IntArray {
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills
        // outWidth/outHeight. The IntArray is destructured by callers as (width, height).
        val options = BitmapFactory.Options()
        // 不读取像素数组到内存中，仅读取图片的大小等属性
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return intArrayOf(options.outWidth, options.outHeight)
    }


    /**
     * Video -> VideoMsgContentBean
     */
    private object VideoToMsgMapper : Function<Video, VideoMsgContentBean> {
        /**
         * Used as the map step in dispatchSend. The result carries only sizes, duration and
         * dimensions; video_url and the cover URLs are filled later by uploadPathsThenSend.
         */
        override fun apply(video: Video) = video.toMessageBean()

        private fun Video.toMessageBean(): VideoMsgContentBean {
            // Copies the six measured properties of the Video onto a fresh bean.
            return VideoMsgContentBean().apply {
                video_size = videoSize
                video_duration = videoDuration
                video_width = videoWidth
                video_height = videoHeight
                cover_width = coverWidth
                cover_height = coverHeight
            }
        }

    }

}
