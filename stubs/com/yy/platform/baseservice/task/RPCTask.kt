// Stand-in for the maker's base-service SDK RPC channel (com.yy.platform.baseservice, not served by any registry).
package com.yy.platform.baseservice.task

import android.os.Bundle

class RPCTask {
    /** One RPC: the server object [serverName], its function [funcName] and the request bytes. */
    class RequestParam @JvmOverloads constructor(
        @JvmField val context: String?,
        @JvmField val serverName: String,
        @JvmField val funcName: String,
        @JvmField val mRequestData: ByteArray?,
        @JvmField val protoType: String? = null,
        @JvmField val headers: Map<String, String>? = null,
        @JvmField val routeArgs: Map<String, String>? = null,
        @JvmField val extras: Bundle? = null
    ) {
        /** The short form used by the anti-cheat service: (serverName, funcName, data). */
        constructor(serverName: String, funcName: String, data: ByteArray?) : this(null, serverName, funcName, data)
    }

    class ResponseParam(@JvmField val serverName: String, @JvmField val funcName: String, @JvmField val mResponseData: ByteArray)
}
