package com.dorvarex.callme.webview.model

import androidx.annotation.Keep

/**
 * Result a bridge method gives back to the page: code 0 is success, -1 an unknown method or a failure.
 */
@Keep
data class ResultData(val code: Int, val data: Any? = null)
