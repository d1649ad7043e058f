/*
 * Click listener that does nothing, so a view using it consumes taps.
 */
package com.dorvarex.guestclient.live

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
