/*
 * Ties one uid to three integer prices: sending messages, viewing private content, video chat.
 */
package com.dorvarex.callme.commonresource.entity

import androidx.annotation.Keep

@Keep
data class ChatTargetUserPrice(var uid : Long,var sendMsgPrice : Int, var viewPrivatePrice : Int, var videoChat : Int)
