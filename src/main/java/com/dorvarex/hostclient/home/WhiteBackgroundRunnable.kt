/*
 * Paints the given view's background white when run; a null view is skipped.
 */
package com.dorvarex.hostclient.home

import android.graphics.Color
import android.view.View

internal class WhiteBackgroundRunnable(private val view: View?) : Runnable {
    override fun run() {
        view?.setBackgroundColor(Color.WHITE)
    }
}
