/*
 * Plain record of id, name, price, icon and freeTimes, with every field required.
 */
package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

@Keep
data class MatchTypeBean(
    var id: Int,
    var name :String,
    var price: Int,
    var icon: String,
    var freeTimes: Int
)
