// Stand-in for the maker's app-update SDK (not served by any registry).
package com.duowan.appupdatelib.listener

interface ICheckListener {
    fun beforeCheck()
    fun afterCheck()
}
