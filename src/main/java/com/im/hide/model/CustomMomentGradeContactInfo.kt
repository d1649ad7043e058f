package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * 心动会话信息
 *
 * @param momentId 动态id
 * @param level 心动层级
 */
@ProguardKeepClass
data class CustomMomentGradeContactInfo(
    val level: Int,
    val momentId: Long
)
