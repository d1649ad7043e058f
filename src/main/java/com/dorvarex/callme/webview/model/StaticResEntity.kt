package com.dorvarex.callme.webview.model

import androidx.annotation.Keep

/**
 * 本地的localcache的json文件信息
 */
@Keep
data class StaticResEntity(
    var hash: String? = null, //本文件的md5值
    var name: String? = null, //子目录名称
    var zip: Boolean? = false, //是否需要下载zip
    var localCacheConfig: Map<String, StaticResInfo>? = null //下一级的缓存信息
)
