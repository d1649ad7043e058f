/*
 * Asks the callme_user channel service for the block relation with another user. The uid goes out
 * as the JSON {"otherUid": uid}. BlackListResponseCallback parses the reply, and
 * BlockStateCallbackAdapter turns it into a call on the caller's BlockStateCallback.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.personal.api.BlockStateCallback
import com.google.gson.JsonObject

class BlackListRequester {

    companion object {

    }

    fun queryBlackList(otherUid: Long, blockStateCallback: BlockStateCallback) {
        val paras = JsonObject().apply {
            addProperty("otherUid", otherUid)
        }
        val callback: IMessageCallback3<JsonObject> = BlockStateCallbackAdapter(blockStateCallback)
        ChannelService.sendRequest("callme_user",
            "queryUserBlackListRelation",
            paras.toString(),
            BlackListResponseCallback(callback), "",
            HashMap<String, String>(), true)

    }
}
