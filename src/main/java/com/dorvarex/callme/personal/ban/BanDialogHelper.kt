/*
 * Gives one entry point for each ban dialog on a FragmentActivity; only the live variant takes a
 * callback, which gets true after unbanning and false on close.
 */
package com.dorvarex.callme.personal.ban

import androidx.fragment.app.FragmentActivity

/**
 * description ：封禁弹窗帮助类
 */
object BanDialogHelper {
    fun showBanAccountDialog(activity: FragmentActivity) {
        BanAccountDialog(activity).show()
    }

    fun showBanLiveDialog(activity: FragmentActivity, aciton: ((Boolean) -> Unit)?) {
        BanLiveDialog(activity, aciton).show()
    }

    fun showBanImDialog(activity: FragmentActivity) {
        BanImDialog(activity).show()
    }
}
