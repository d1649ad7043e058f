/*
 * Flattens a view hierarchy into one list by depth-first recursion, where each child comes before
 * its own descendants.
 */
package com.dorvarex.callme.framework.util

import android.view.View
import android.view.ViewGroup

fun ViewGroup.getAllChildViews(): List<View> {
    val allChildViews = ArrayList<View>()
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        allChildViews.add(child)
        if (child is ViewGroup) {
            allChildViews.addAll(child.getAllChildViews())
        }
    }

    return allChildViews
}
