/*
 * Opens AnchorListFragment by passing its class and the calling activity to
 * WrapFragmentActivity.startFragmentByClass.
 */
package com.dorvarex.guestclient

import android.app.Activity

import com.dorvarex.callme.framework.platform.WrapFragmentActivity
import com.dorvarex.guestclient.live.AnchorListFragment

object AnchorListLauncher {
    fun launchAnchorList(activity: Activity) {
        WrapFragmentActivity.startFragmentByClass(activity,AnchorListFragment::class.java)
    }
}
