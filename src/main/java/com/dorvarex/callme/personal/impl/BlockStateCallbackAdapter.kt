/*
 * Turns a parsed block-list reply into three values for BlockStateCallback.getBlockState:
 * entrance, relation and freeTime. Each value starts at a default and is replaced only when the
 * reply has that key. So a null reply, a missing key or a failed request all yield false, 0 and 0.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.personal.api.BlockStateCallback
import com.google.gson.JsonObject

class BlockStateCallbackAdapter(private val blockStateCallback: BlockStateCallback) :
    IMessageCallback3<JsonObject> {
    override fun onMessageSuccess(response: JsonObject?, code: Int, msg: String) {
        notifyBlockState(response, code, msg)
    }

    fun notifyBlockState(response : JsonObject?, code : Int, msg : String) {
        FrameworkLog.logWarning("BlockStatePresenter", "block---success")
        // Example: {"entrance":true,"relation":2} gives getBlockState(true, 2, 0), since freeTime
        // keeps its default.
        var entrance = false
        var relation = 0
        var freeTime: Long = 0L

        if (response != null){
            if (response.has("entrance")){
                entrance = response.get("entrance").asBoolean
                FrameworkLog.logWarning("BlockStatePresenter", "isBlock entrance--" + entrance)
            }
            if (response.has("relation")){
                relation = response.get("relation").asInt
                FrameworkLog.logWarning("BlockStatePresenter", "isBlock relation--" + relation)
            }
            if (response.has("freeTime")){
                freeTime = response.get("freeTime").asLong
                FrameworkLog.logWarning("BlockStatePresenter", "isBlock freeTime--" + freeTime)
            }
        }
        blockStateCallback.getBlockState(entrance, relation, freeTime)
    }

    override fun onMessageFail(errorCode: Int, ex: Exception?) {
        FrameworkLog.logWarning("BlockStatePresenter", "block---fail")
        // The error code and exception are not passed on, so the caller sees the same values as
        // for an empty reply.
        blockStateCallback.getBlockState(false, 0, 0)
    }
}
