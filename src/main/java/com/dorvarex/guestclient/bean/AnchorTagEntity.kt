/*
 * Pairs a total count with a mutable list of tags, and total is stored apart from the list's size.
 */
package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

@Keep
data class AnchorTagEntity(
        var total: Int,
        var list: MutableList<AnchorTagBean>
)
