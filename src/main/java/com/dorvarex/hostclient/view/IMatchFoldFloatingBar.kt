/*
 * Contract for a floating bar: show, hide, visibility, close-button callback, pause, resume and
 * release.
 */
package com.dorvarex.hostclient.view

interface IMatchFoldFloatingBar {
    fun show()
    fun hide()
    var closedBtnClickedCallback: (() -> Unit)?

    fun isShowing(): Boolean

    fun onResume()
    fun onPause()

    /**
     * 释放资源
     */
    fun destroy()
}
