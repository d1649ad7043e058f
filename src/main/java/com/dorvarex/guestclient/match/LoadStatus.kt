package com.dorvarex.guestclient.match

/**
 * State of a match or profile request: state 1 loading, 0 success (data holds the result),
 * 2 failure (message and data hold the server's tip or code, error the exception).
 */
class LoadStatus(val state: Int, val message: String?, val data: Any?, val error: Throwable?) {

    val status: Int
        get() = state

    companion object {
        @JvmField
        val LOADING = LoadStatus(1, null, null, null)

        @JvmStatic
        fun success(tip: String?, data: Any?) = LoadStatus(0, null, data, null)

        @JvmStatic
        @JvmOverloads
        fun error(message: String?, data: Any? = null) = LoadStatus(2, message, data, null)

        @JvmStatic
        fun fail(error: Throwable?, code: Int) = LoadStatus(2, error?.message, code, error ?: RuntimeException("code $code"))

        @JvmStatic
        fun fromException(error: Throwable?, code: Int) = fail(error, code)
    }
}
