/*
 * Declares a single callback that signals when loading has finished.
 */
package com.selnovel.live.publicscreen

interface IPublicScreenCallback {
    fun onLoadFinish()
}
