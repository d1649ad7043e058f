/*
 * Reuses the paid unban dialog for IM bans, swapping in the IM background and rules text after the
 * base layout is set. BanPayDialog checks for this type to read unBanImAmount and send request
 * type 2.
 */
package com.dorvarex.callme.personal.ban

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.personal.R

/**
 * description ：IM封禁弹窗
 */
class BanImDialog(activity: FragmentActivity) : BanPayDialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.ban_bg).setImageResource(R.drawable.bg_ban_im)
        findViewById<TextView>(R.id.tv_rules).setText(R.string.ban_im_rules)
    }
}
