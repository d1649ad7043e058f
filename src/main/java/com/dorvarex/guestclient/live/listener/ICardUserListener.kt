/*
 * Contract for a card user callback: skip the page or report an optional item.
 */
package com.dorvarex.guestclient.live.listener

interface ICardUserListener<T> {
    fun skipPage()
    fun report(data:T?)
}
