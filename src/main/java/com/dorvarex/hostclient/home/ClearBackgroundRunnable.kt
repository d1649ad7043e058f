/*
 * Makes the given view's background transparent when run; a null view is skipped.
 */
package com.dorvarex.hostclient.home

import android.graphics.Color
import android.view.View

internal class ClearBackgroundRunnable(private val view: View?) : Runnable {
    override fun run() {
        view?.setBackgroundColor(Color.TRANSPARENT)
    }
}
