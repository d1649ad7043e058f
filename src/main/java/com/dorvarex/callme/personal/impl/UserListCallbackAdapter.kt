/*
 * Turns a user-list reply into one Boolean for the caller. The result is true only when the
 * reply's hits array contains the queried business type. A null reply, a missing hits key or a
 * failed request give false.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.personal.api.bean.UserListBusiness
import com.google.gson.Gson
import com.google.gson.JsonObject

class UserListCallbackAdapter(private val function: (Boolean) -> Unit, private val business: UserListBusiness) :
    IMessageCallback3<JsonObject> {
    override fun onMessageSuccess(response: JsonObject?, code: Int, msg: String) {
        handleUserList(response, code, msg)
    }

    fun handleUserList(response : JsonObject?, code : Int, msg : String) {
        if (response != null && response.has("hits")) {
            // Example: hits [1, 3] with business type 3 gives true.
            val hits = Gson().fromJson(response.get("hits"), IntArray::class.java)
            function(hits.contains(business.type))
        } else {
            function(false)
        }
    }

    override fun onMessageFail(errorCode: Int, ex: Exception?) {
        function(false)
    }
}
