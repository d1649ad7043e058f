/*
 * Immutable value carrying a nullable review message, an integer album category and a long count.
 */
package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class AlbumReviewResultData(
    val message: String?,//审核结果
    val albumCategory: Int,
    val count: Long
)
