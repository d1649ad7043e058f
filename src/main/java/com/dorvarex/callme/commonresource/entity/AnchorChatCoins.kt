/*
 * Groups coin totals for one anchor and uid with the AnchorChatListBean rows in chatCoinList;
 * chatType defaults to 0 when omitted.
 */
package com.dorvarex.callme.commonresource.entity

import androidx.annotation.Keep

@Keep
data class AnchorChatCoins(
    var anchorId : Long,
    var uid : Long,
    var totalCoin : Int,
    var gainCoin : Int,
    var chatCoinList : List<AnchorChatListBean>,
    var chatType:Int = 0
)
