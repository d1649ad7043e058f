package com.dorvarex.callme.webview.model

import com.google.gson.annotations.SerializedName

/**
 * Disc :静态资源文件的MD5的实体类
 */
data class ResFileMd5Bean(

    /**
     * 远程文件的文件名
     */
    @SerializedName("file")
    var fileName: String,

    /**
     * 文件的长度
     */
    var length: Int,

    /**
     * 远程文件的MD5值
     */
    @SerializedName("hash")
    var md5Str: String
)
