package com.dorvarex.callme.login.bindgoogle

import tv.athena.annotation.ProguardKeepClass

/**
 * 谷歌绑定弹窗的本地展示记录
 */
@ProguardKeepClass
class BindGoogleRecordBean(
    var impressions: Int = 0,
    var lastShowTime: Long = 0L,
    var enterAppTime: Int = 0
)
