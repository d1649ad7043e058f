/*
 * Holds two command lists in memory: an empty general list and a merge list with one entry. The
 * getters and the property hand out the same mutable instances, not copies.
 */
package com.dorvarex.callme

object EventWhitelist {
    private val callmeWhitelist: ArrayList<String> = ArrayList()
    private val callmeMergeWhitelist: ArrayList<String> = arrayListOf(
        "callme_android_revenue_cmd_merge"
    )

    fun getCmds(): ArrayList<String> = callmeWhitelist

    fun getMergeCmds(): ArrayList<String> = callmeMergeWhitelist

    /** Callers read the merge list as a property too. */
    val mergeCmds: ArrayList<String>
        @JvmName("mergeCmdsValue") get() = getMergeCmds()
}
