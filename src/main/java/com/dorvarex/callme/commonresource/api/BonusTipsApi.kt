package com.dorvarex.callme.commonresource.api

import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.commonresource.entity.LastChatTime
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService

/**
 * The bonus a user earns by calling or chatting with others (callme_user/getBonusTips, keyed by
 * uid) and the time of the last chat with a peer (callme_user/getLastChatTime).
 */
object BonusTipsApi {
    @JvmField
    val instance: BonusTipsApi = this

    @JvmStatic
    fun getInstance(): BonusTipsApi = this

    @JvmStatic
    fun getBonusTips(uids: List<Long>, callback: IMessageCallback3<Map<Long, BonusTipsBean>>?) {
        val params = JsonObject().apply { add("uids", JsonArray().apply { uids.forEach { add(it) } }) }
        ChannelService.sendRequest("callme_user", "getBonusTips", params.toString(),
            object : IMessageCallback3<Map<Long, BonusTipsBean>> {
                override fun onMessageSuccess(result: Map<Long, BonusTipsBean>?, code: Int, msg: String) {
                    callback?.onMessageSuccess(result, code, msg)
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    callback?.onMessageFail(errorCode, ex)
                }
            })
    }

    @JvmStatic
    fun getBonusTips(uid: Long, callback: IMessageCallback3<BonusTipsBean>?) {
        getBonusTips(listOf(uid), object : IMessageCallback3<Map<Long, BonusTipsBean>> {
            override fun onMessageSuccess(result: Map<Long, BonusTipsBean>?, code: Int, msg: String) {
                callback?.onMessageSuccess(result?.get(uid), code, msg)
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                callback?.onMessageFail(errorCode, ex)
            }
        })
    }

    @JvmStatic
    fun queryBonusTips(uids: List<Long>, callback: IMessageCallback3<Map<Long, BonusTipsBean>>?) = getBonusTips(uids, callback)

    @JvmStatic
    fun getUserListBonus(uids: List<Long>, callback: IMessageCallback3<Map<Long, BonusTipsBean>>?) = getBonusTips(uids, callback)

    @JvmStatic
    fun getUserBonus(uid: Long, callback: IMessageCallback3<BonusTipsBean>?) = getBonusTips(uid, callback)

    @JvmStatic
    fun requestBonusTips(uid: Long, callback: IMessageCallback3<BonusTipsBean>?) = getBonusTips(uid, callback)

    @JvmStatic
    fun getLastChatTime(uid: Long, callback: IMessageCallback3<LastChatTime>?) {
        val params = JsonObject().apply { addProperty("peerUid", uid) }
        ChannelService.sendRequest("callme_user", "getLastChatTime", params.toString(),
            object : IMessageCallback3<LastChatTime> {
                override fun onMessageSuccess(result: LastChatTime?, code: Int, msg: String) {
                    callback?.onMessageSuccess(result, code, msg)
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    callback?.onMessageFail(errorCode, ex)
                }
            })
    }
}
