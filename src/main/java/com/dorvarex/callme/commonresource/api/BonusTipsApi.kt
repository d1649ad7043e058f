package com.dorvarex.callme.commonresource.api

import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService

/** The bonus tips the server keeps for users (coins and a tip an anchor gets for chatting with them). */
object BonusTipsApi {

    /** The tips of each of [uids], keyed by uid. */
    fun getBonusTips(uids: List<Long>, callback: IMessageCallback3<Map<Long, BonusTipsBean>>) {
        ChannelService.sendRequest("callme_user", "getBonusTips", mapOf("uids" to uids), callback)
    }
}
