/*
 * Callback the dialog invokes when its confirm button is tapped.
 */
package com.dorvarex.hostclient.home

interface IConfirmListener {
    fun confirm()
}
