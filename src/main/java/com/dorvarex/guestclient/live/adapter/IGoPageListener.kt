/*
 * Callbacks for moving to a given page or ending the page sequence.
 */
package com.dorvarex.guestclient.live.adapter

interface IGoPageListener {
    fun goNextPage(pageNum: Int)

    fun finish()
}
