// Stand-in for the maker's base-service SDK RPC channel (com.yy.platform.baseservice, not served by any registry).
package com.yy.platform.baseservice

object ConstCode {
    object SdkResCode {
        const val SUCCESS = 0
        const val NO_HANDLER = -10
        const val HANDLER_ERROR = -11

        @JvmStatic
        fun desc(code: Int): String = when (code) {
            SUCCESS -> "success"
            NO_HANDLER -> "no server answers this call"
            HANDLER_ERROR -> "the server failed"
            else -> "sdk code $code"
        }
    }

    object SrvResCode {
        @JvmStatic
        fun desc(code: Int): String = "server code $code"
    }
}
