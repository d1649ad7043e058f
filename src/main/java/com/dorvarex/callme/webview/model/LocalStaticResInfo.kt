/*
 * Holds a cached static bundle's hash, local path, domains and index routes, all nullable.
 */
package com.dorvarex.callme.webview.model

data class LocalStaticResInfo(
    var md5Str: String? = null, //远程文件的MD5值
    var staticDir: String? = null,  //远程文件保存在本地的路径
    val domainList: List<String>? = null,
    val indexRouter: List<String>? = null
)
