/*
 * Hides the apply-anchor group on the contact-us screen, so that activity's layout must contain
 * group_apply_anchor or the visibility call fails.
 */
package com.dorvarex.guestclient

import android.view.View

import androidx.constraintlayout.widget.Group

import com.dorvarex.guestclient.live.ContactUsActivity

object ContactUsViewHelper {
    fun hideApplyAnchorGroup(activity: ContactUsActivity) {
        val group = activity.findViewById<Group>(R.id.group_apply_anchor)
        group.visibility = View.GONE
    }
}
