/*
 * Hosts BgMusicFragment in an activity launched through the companion's start method, with no
 * extras.
 */
package com.dorvarex.live.media

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.live.R

class BgMusicActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BgMusicActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bg_music)

        // The fragment is added only on a fresh launch. After recreation the fragment manager
        // restores the existing fragment, so this check prevents a second copy in content_layout.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.content_layout, BgMusicFragment.newInstance(), "BgMusicFragment")
            }.commitNowAllowingStateLoss()
        }
    }
}
