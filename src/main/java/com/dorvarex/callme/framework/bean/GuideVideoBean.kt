package com.dorvarex.callme.framework.bean

import tv.athena.annotation.ProguardKeepClass

/** The two guide video urls of the card page (callme_api guide-video reply). */
@ProguardKeepClass
data class GuideVideoBean(
    val firstVideo: String?,
    val secondVideo: String?
)
