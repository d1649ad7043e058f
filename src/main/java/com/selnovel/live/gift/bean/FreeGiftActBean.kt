/*
 * Holds one free gift's id, name, image URL and issue-stop time in milliseconds.
 */
package com.selnovel.live.gift.bean

import androidx.annotation.Keep

@Keep
data class FreeGiftActBean(
    // 免费礼物id
    var propId: Int,
    var name: String,
    var imgUrl: String,
    // 礼物停发时间
    var stopIssueMs: Long
)
