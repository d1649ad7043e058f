/*
 * Pairs a nullable business type with a nullable set of ban entries; defines ban and unban
 * strings.
 */
package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class ImBusinessBanEvent(
    val businessType: String?,
    val data: Set<ImBusinessBanData>?
){
    companion object {
        const val BAN = "ban"
        const val UNBAN = "unban"
    }
}
