/*
 * Reuses the paid unban dialog for live bans, swapping in the live background and rules after the
 * base layout is set and passing its callback on. BanPayDialog checks for this type to read
 * unBanLiveAmount and send request type 1.
 */
package com.dorvarex.callme.personal.ban

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.personal.R

/**
 * description ：直播封禁弹窗
 */
class BanLiveDialog(activity: FragmentActivity, callback: ((Boolean) -> Unit)?) : BanPayDialog(activity, callback) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.ban_bg).setImageResource(R.drawable.bg_ban_live)
        findViewById<TextView>(R.id.tv_rules).setText(R.string.ban_live_rules)
    }
}
