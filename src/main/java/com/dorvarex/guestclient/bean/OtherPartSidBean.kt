/*
 * Mutable holder for sid, businessType and code; @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

@Keep
data class OtherPartSidBean(
    var sid: Long,
    var businessType: Int,
    var code: Int
)
