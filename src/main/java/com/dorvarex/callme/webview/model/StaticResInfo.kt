package com.dorvarex.callme.webview.model

import androidx.annotation.Keep

/**
 * 本地的localcache的json文件信息
 */
@Keep
data class StaticResInfo(
    var remotePath: String, //当前缓存的远程服务器的资源路径
    var domain: List<String>, //前端的域名
    var indexRouter: List<String> //前端域名的IndexRouter
)
