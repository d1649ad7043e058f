package com.dorvarex.callme.webview.model

import tv.athena.annotation.ProguardKeepClass

/**
 * Disc : js返回给页面的结果
 */
@ProguardKeepClass
data class BindMobileResult(
        val credit:String,
        val thirdData: ThirdData,
        val uid:String,
        val user_status:String // 用户状态
)
