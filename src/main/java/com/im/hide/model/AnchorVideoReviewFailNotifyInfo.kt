package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * 主播审核视频失败时的提示信息
 */
@ProguardKeepClass
data class AnchorVideoReviewFailNotifyInfo(
    val text:String,
    val clickText: String
)
