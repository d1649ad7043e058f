/*
 * Declares one hook taking a nullable view group and a nullable text view.
 */
package com.dorvarex.live.flavor

import android.view.ViewGroup
import android.widget.TextView

interface LiveRoomFlavorApi {
    fun afterVideoButtonsFragmentViewInited(view: ViewGroup?, loveItemView: TextView?)
}
