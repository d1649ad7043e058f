/*
 * Answers JS calls for the "ui" module: invoke routes a method name to its handler, and
 * "backPressed" is the only name routed, which finishes the hosting activity. Unrecognised names
 * and any thrown error both yield ResultData(-1) as JSON.
 */
package com.dorvarex.callme.webview.jsapi

import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.webview.api.IJsApiModule
import com.dorvarex.callme.webview.api.IJsSupportWebApi
import com.dorvarex.callme.webview.model.ResultData
import com.dorvarex.callme.webview.util.JsonParser

/**
 * @Description Activity 相关的 JS 模块
 */
class ActivityApiModule : IJsApiModule {
    companion object {
        private const val TAG = "ActivityApiModule"
    }

    /**
     * One handler instance, created with the module, serves every backPressed call.
     */
    private val backPressedMethod = BackPressedMethod()

    override fun invoke(method: String, param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
        try {
            when (method) {
               "backPressed" -> return backPressedMethod.invoke(param, callback, webApi)
                else -> {}
            }
        } catch (e: Throwable) {
            // Errors are logged and swallowed, so the caller still gets the -1 result below.
            LogHelper.logWithThrowable(TAG, "", e)
        }
        return JsonParser.toJson(ResultData(-1))
    }

    override fun moduleName(): String = "ui"

    override fun release() {
    }

    class BackPressedMethod : IJsApiModule.IJsApiMethod {
        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            LogHelper.logError(TAG, "backPressed:$param")
            // If getActivity returns null nothing is finished, yet an empty JSON string is still
            // returned.
            webApi.getActivity()?.finish()
            return JsonParser.toJson("")
        }

        /**
         * Matches the name that invoke routes on.
         */
        override fun methodName(): String = "backPressed"
    }
}
