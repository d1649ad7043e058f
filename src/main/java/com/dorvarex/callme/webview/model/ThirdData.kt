/*
 * Third-party account profile strings, nested inside the mobile-binding result returned to the
 * page.
 */
package com.dorvarex.callme.webview.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class ThirdData(
        val avatar:String,
        val gender:String,//性别
        val nickname:String,
        val openid:String,
        val unionid:String
)
