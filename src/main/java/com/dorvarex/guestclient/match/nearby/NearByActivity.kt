/*
 * Hosts NearByFragment in the window's content view, and start launches this activity from a
 * Context.
 */
package com.dorvarex.guestclient.match.nearby

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity

class NearByActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would create a second copy.
        if (savedInstanceState != null) return
        val fragment = NearByFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, "NearByFragment")
            .commit()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, NearByActivity::class.java))
        }
    }
}
