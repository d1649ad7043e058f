package com.dorvarex.callme.framework.util

import android.view.View
import android.view.ViewGroup

/**
 * Depth-first: each child comes before its own descendants. The receiver itself is not included.
 */
fun ViewGroup.getAllChildViews(): List<View> {
    val allChildViews = ArrayList<View>()
    val childCount = childCount
    for (i in 0 until childCount) {
        val childAt = getChildAt(i)
        allChildViews.add(childAt)
        if (childAt is ViewGroup) {
            allChildViews.addAll(childAt.getAllChildViews())
        }
    }

    return allChildViews
}
