package com.dorvarex.callme.webview.api

/**
 * A group of native methods that H5 pages call by module name and method name.
 */
interface IJsApiModule {
    fun moduleName(): String

    /** Runs [method] with its JSON [param]; the returned JSON goes straight back to the page. */
    fun invoke(method: String, param: String, callback: IJSCallback?, webApi: IJsSupportWebApi): String

    fun release()

    /** Answers the page later, through the callback it named. */
    interface IJSCallback {
        fun invokeCallback(result: String)
    }

    interface IJsApiMethod {
        fun methodName(): String
        fun invoke(param: String, callback: IJSCallback?, webApi: IJsSupportWebApi): String
    }
}
