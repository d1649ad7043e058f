/*
 * Declares FAQ entry points: start the engine with an activity, and open the FAQ home for either
 * an anchor or a non-anchor.
 */
package com.im.api.chat

import androidx.fragment.app.FragmentActivity

interface IFAQService {
    fun toFAQHome(
        isAnchor : Boolean,
    )
    fun initFAQEngine(activity: FragmentActivity)
}
