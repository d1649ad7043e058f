/*
 * Event carrying a mutable list of free gifts, each a FreeGiftActBean.
 */
package com.selnovel.live.gift.bean

import androidx.annotation.Keep

@Keep
data class FreeGiftIssueEvent(
    var giftList: MutableList<FreeGiftActBean>
)
