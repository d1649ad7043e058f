/*
 * Holds the payload of a video message: the video link, size, duration and dimensions, the cover
 * image's dimensions and two cover links, the media format and the upload storage provider. Every
 * field is mutable and has a default, so an instance can be built empty and filled in field by
 * field.
 */
package com.im.api.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class VideoMsgContentBean (
        /**
         * 视频连接地址
         */
        var video_url: String?  = null,
        /**
         * 视频大小
         */
        var video_size: Int  = 0,
        /**
         *视频时长
         */
        var video_duration: Int  = 0,
        /**
         * 视频宽度
         */
        var video_width: Int  = 0,
        /**
         * 视频高度
         */
        var video_height: Int  = 0,
        /**
         * 封面图宽度
         */
        var cover_width: Int  = 0,
        /**
         * 封面图高度
         */
        var cover_height: Int  = 0,
        /**
         * 封面图地址
         */
        var cover_thumbnail_url: String?  = null,
        /**
         * 封面图原地址
         */
        var cover_url: String?  = null,
        /**
         * 视频格式
         */
        var video_media_format: String = "",

        /**
         * 上传数据的服务提供商
         */
        var storage_provider: Int = 0
){
}
