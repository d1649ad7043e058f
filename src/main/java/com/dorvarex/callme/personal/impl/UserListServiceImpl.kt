/*
 * Answers whether the signed-in user is on one of four named lists. Each public method picks a
 * UserListBusiness and calls queryUserList, which sends the account uid and the business type to
 * the isInUserList method of the callme_user channel service. The reply flows through
 * UserListResponseCallback to UserListCallbackAdapter, which calls the listener with true or
 * false.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.personal.api.IInUserListService
import com.dorvarex.callme.personal.api.bean.UserListBusiness
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.AccountProvider

/**
 * @description 查询用户是否在指定名单
 *
 */
@ServiceRegister(serviceInterface = IInUserListService::class)
class UserListServiceImpl : IInUserListService {

    override fun anchorSearchUserList(onValueListener: (Boolean) -> Unit) {
        queryUserList(UserListBusiness.anchorSearchUserList, onValueListener)
    }

    override fun anchorRecommendUserCard(onValueListener: (Boolean) -> Unit) {
        queryUserList(UserListBusiness.anchorRecommendUserCard, onValueListener)
    }

    override fun anchorUserHomeShare(onValueListener: (Boolean) -> Unit) {
        queryUserList(UserListBusiness.anchorUserHomeShare, onValueListener)
    }

    override fun snapshotWhiteList(onValueListener: (Boolean) -> Unit) {
        queryUserList(UserListBusiness.snapshotWhiteList, onValueListener)
    }

    private fun queryUserList(business: UserListBusiness, function: (Boolean) -> Unit) {
        // The body carries businessIds, a set holding only this business's type, and account, the
        // uid from AccountProvider. Gson writes the set as a JSON array.
        val paras = hashMapOf("businessIds" to hashSetOf(business.type), "account" to AccountProvider.uid)
        val callback: IMessageCallback3<JsonObject> = UserListCallbackAdapter(function, business)
        // If Gson fails with a JsonIOException, the request still goes out, with an empty JSON
        // object as its body.
        val json = if (paras.isNotEmpty()) {
            try {
                Gson().toJson(paras)
            } catch (e: JsonIOException) {
                FrameworkLog.logWithoutThrowable("ServiceWorker", " parse map --> $paras  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        ChannelService.sendRequest("callme_user",
            "isInUserList",
            json,
            UserListResponseCallback(callback), "",
            HashMap<String, String>(), true)
    }
}
