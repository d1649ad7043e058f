// Stand-in for the maker's base-service SDK RPC channel (com.yy.platform.baseservice, not served by any registry).
package com.yy.platform.baseservice

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.yy.platform.baseservice.task.RPCTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * No server is reached from here. Each RPC goes to the handler that the running app or a test
 * registered for its server object and function, which turns the request bytes into the reply
 * bytes (or throws to fail it); with no handler the call fails with [ConstCode.SdkResCode.NO_HANDLER]
 * and the caller's fail path runs. Answers arrive on the main thread. The sign-in servers
 * ([SignInServer]) are registered from the start.
 */
class YYServiceCore private constructor() {

    fun interface RpcHandler {
        fun handle(request: RPCTask.RequestParam): ByteArray
    }

    private val handlers = ConcurrentHashMap<String, RpcHandler>()
    private val ids = AtomicInteger()
    private val main = Handler(Looper.getMainLooper())

    var serverTimeStampDiff = 0L
    var netOptimizeSwitch = false

    fun registerHandler(serverName: String, funcName: String, handler: RpcHandler?) {
        val key = "$serverName/$funcName"
        if (handler == null) handlers.remove(key) else handlers[key] = handler
    }

    private fun call(param: RPCTask.RequestParam, success: (Int, RPCTask.ResponseParam) -> Unit, fail: (Int, Int, Exception) -> Unit): Int {
        val reqId = ids.incrementAndGet()
        val handler = handlers["${param.serverName}/${param.funcName}"]
        main.post {
            if (handler == null) {
                fail(reqId, ConstCode.SdkResCode.NO_HANDLER, Exception("no server answers ${param.serverName}/${param.funcName}"))
                return@post
            }
            val reply = try {
                handler.handle(param)
            } catch (e: Exception) {
                fail(reqId, ConstCode.SdkResCode.HANDLER_ERROR, e)
                return@post
            }
            success(reqId, RPCTask.ResponseParam(param.serverName, param.funcName, reply))
        }
        return reqId
    }

    fun rpcCall(param: RPCTask.RequestParam, extras: Bundle?, callback: IRPCChannel.RPCCallback<RPCTask.ResponseParam>): Int =
        call(param, { id, r -> callback.onSuccess(id, r) }, { id, code, e -> callback.onFail(id, code, 0, e) })

    fun rpcCall(param: RPCTask.RequestParam, extras: Bundle?, options: Any?,
                callback: IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>): Int =
        call(param, { id, r -> callback.onSuccess(id, "trace-$id", r) }, { id, code, e -> callback.onFail(id, "trace-$id", code, 0, e) })

    companion object {
        private val instance = YYServiceCore().also { SignInServer.install(it) }

        @JvmStatic
        fun getInstance(): YYServiceCore = instance
    }
}
