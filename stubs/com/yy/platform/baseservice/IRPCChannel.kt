// Stand-in for the maker's base-service SDK RPC channel (com.yy.platform.baseservice, not served by any registry).
package com.yy.platform.baseservice

interface IRPCChannel {
    interface RPCCallback<T> {
        fun onSuccess(reqId: Int, response: T)
        fun onFail(reqId: Int, sdkCode: Int, srvCode: Int, e: Exception?)
    }

    interface RPCCallbackWithTrace<T> {
        fun onSuccess(reqId: Int, traceId: String, response: T)
        fun onFail(reqId: Int, traceId: String, sdkCode: Int, srvCode: Int, e: Exception?)
    }
}
