/*
 * Holds one row of count, amount and gain integers, as listed in AnchorChatCoins.chatCoinList.
 */
package com.dorvarex.callme.commonresource.entity

import androidx.annotation.Keep

@Keep
data class AnchorChatListBean (
    var count: Int,
    var amount: Int,
    var gain: Int
)
