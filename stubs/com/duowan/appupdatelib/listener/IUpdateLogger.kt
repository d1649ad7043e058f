// Stand-in for the maker's app-update SDK (not served by any registry).
package com.duowan.appupdatelib.listener

interface IUpdateLogger {
    fun i(tag: String, msg: String)
    fun e(tag: String, msg: String, throwable: Throwable?)
}
