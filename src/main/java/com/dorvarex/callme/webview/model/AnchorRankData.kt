/*
 * Carries one ranked anchor's uid and keeps the class intact through code shrinking.
 */
package com.dorvarex.callme.webview.model

import tv.athena.annotation.ProguardKeepClass

/**
 * Disc : 排行榜上主播的uid
 */
@ProguardKeepClass
data class AnchorRankData(
        val uid: Long,
){

    /**
     * Yields e.g. AnchorRankData(uid=42).
     */
    override fun toString(): String {
        return "AnchorRankData(uid=$uid)"
    }
}
