/*
 * A vertical LinearLayout that stacks an icon, a title and a numeric badge for use as one tab's
 * view. The title stays hidden until setTitle is called, and the badge shows only while its stored
 * count is positive. refresh reapplies the stored icon resource and count to the views.
 */
package com.dorvarex.hostclient.base

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One tab of the home tab bar: an icon, an optional title and an unread badge. */
class TabItem(context: Context) : LinearLayout(context) {
    private val icon = ImageView(context)
    private val title = TextView(context)
    private val badge = TextView(context)
    /**
     * Zero means no icon has been set, so refresh leaves the image as it is.
     */
    private var iconRes = 0
    private var badgeCount = 0

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(icon)
        addView(title)
        addView(badge)
        title.visibility = View.GONE
        badge.visibility = View.GONE
    }

    fun setIconRes(@DrawableRes res: Int) {
        iconRes = res
        icon.setImageResource(res)
    }

    fun setIcon(@DrawableRes res: Int) = setIconRes(res)

    fun setTitle(@StringRes res: Int) {
        title.setText(res)
        title.visibility = View.VISIBLE
    }

    /**
     * The badge text is always updated, but visibility depends on the sign: 3 shows "3", while 0
     * or -1 hides the badge.
     */
    fun setBadgeCount(count: Int) {
        badgeCount = count
        refresh()
    }

    fun clearBadge() = setBadgeCount(0)

    fun setBadgeColor(color: Int) = badge.setTextColor(color)

    /** Shows the current icon and badge again. */
    fun refresh() {
        if (iconRes != 0) icon.setImageResource(iconRes)
        badge.text = badgeCount.toString()
        badge.visibility = if (badgeCount > 0) View.VISIBLE else View.GONE
    }
}
