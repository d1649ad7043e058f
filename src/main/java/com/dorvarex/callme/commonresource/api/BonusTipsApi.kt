package com.dorvarex.callme.commonresource.api

import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService

/**
 * The bonus a user gets for calling or chatting with another user.
 */
object BonusTipsApi {

    @JvmStatic
    fun getBonusTips(uid: Long, callback: IMessageCallback3<BonusTipsBean>) {
        ChannelService.sendJson("callme_user", "getBonusTips", mapOf("uid" to uid), callback)
    }
}
