/*
 * Hides a MatchUserFragment's back button and does nothing if the fragment has no view or lacks
 * iv_back.
 */
package com.dorvarex.guestclient

import android.view.View
import android.widget.ImageView

import com.dorvarex.guestclient.match.MatchUserFragment

object MatchUserViewHelper {
    fun hideBackButton(fragment: MatchUserFragment) {
        val view = fragment.view?.findViewById<ImageView>(R.id.iv_back)
        view?.visibility = View.GONE
    }
}
