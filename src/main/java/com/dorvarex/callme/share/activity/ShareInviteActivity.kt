/*
 * Hosts ShareInviteFragment in the content view, and offers start(context) as the single entry
 * point that launches it.
 */
package com.dorvarex.callme.share.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.share.fragment.ShareInviteFragment

class ShareInviteActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, ShareInviteFragment.newInstance())
                    .commitAllowingStateLoss()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ShareInviteActivity::class.java))
        }
    }
}
