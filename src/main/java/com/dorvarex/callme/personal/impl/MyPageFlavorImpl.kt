/*
 * Hides moment-related UI on the user's own page and the other-user personal page, and passes gift
 * setup straight through. Each visibility method resolves views from fragment.requireView(), so it
 * must run only after the fragment's view exists; otherwise requireView throws.
 */
package com.dorvarex.callme.personal.impl

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.MyFragment
import com.dorvarex.callme.personal.fragment.PersonalBasePageFragment

object MyPageFlavorImpl {

    /**
     * Hides the three moment groups (anchor, post-new-moment and items) on MyFragment;
     * ConstraintLayout Groups apply the visibility to every view they reference.
     */
    fun initMomentFlavor(fragment: MyFragment) {
        val view = fragment.requireView()
        val momentAnchorGroup = view.findViewById<Group>(R.id.moment_anchor_view_group)
        momentAnchorGroup.visibility = View.GONE
        val postNewMomentGroup = view.findViewById<Group>(R.id.post_new_moment_group)
        postNewMomentGroup.visibility = View.GONE
        val momentItemsGroup = view.findViewById<Group>(R.id.moments_items_group)
        momentItemsGroup.visibility = View.GONE
    }

    /**
     * Calls applyGiftListFunc with userInfo, including null, and does nothing else with the other
     * arguments.
     */
    fun initGiftUIFlavor(
        fragment: PersonalBasePageFragment,
        userInfo: UserInfo?,
        applyGiftListFunc: (UserInfo?) -> Unit,
        hideGiftUIFunc: () -> Unit
    ) {
        applyGiftListFunc(userInfo)
    }

    fun initMomentForPersonalPageFlavor(fragment: PersonalBasePageFragment) {
        val view = fragment.requireView()
        val momentLayout = view.findViewById<ConstraintLayout>(R.id.personal_moment_layout)
        momentLayout.visibility = View.GONE
    }
}
