/*
 * Hosts AnchorAnchorListFragment in its container under a title bar whose back action closes the
 * screen, and reports an event each time it is created; start launches it from any Context.
 */
package com.dorvarex.guestclient.live

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.ResourceIds
import tv.athena.core.axis.ServiceAxis

class AnchorAnchorListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.layout.activity_anchor_anchor_list)
        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            showListFragment()
        }
        setupTitleBar()
        // Runs on every onCreate, including recreation after a configuration change.
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("20409", "0002", null)
    }

    private fun showListFragment() {
        supportFragmentManager.beginTransaction()
            .add(ResourceIds.IdRes2.fl_container, AnchorAnchorListFragment.newInstance())
            .commitAllowingStateLoss()
    }

    private fun setupTitleBar() {
        findViewById<CommonTitleView>(ResourceIds.IdRes2.common_title).setBackListener(object : CommonTitleView.BackListener{
            override fun onBackPress() {
                finish()
            }
        })
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AnchorAnchorListActivity::class.java)
            // A non-Activity context has no task to join, so Android needs FLAG_ACTIVITY_NEW_TASK
            // to start the screen from it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
