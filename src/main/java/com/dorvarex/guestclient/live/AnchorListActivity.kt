/*
 * Hosts the anchor list fragment under a bar of buttons for closing, help, call records and
 * getting coins. The fragment is added only on first creation, so a recreated activity keeps its
 * restored fragment instead of adding a second one.
 */
package com.dorvarex.guestclient.live

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selnovel.live.gift.WalletApi
import com.dorvarex.guestclient.R
import kotlinx.android.synthetic.main.activity_anchor_list.*

class AnchorListActivity : AppCompatActivity() {
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anchor_list)
        // Portrait is locked on every API level except 26 (Android 8.0).
        if(android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        if (savedInstanceState == null) {
            // commitAllowingStateLoss lets the add go through even after the state has been saved.
            supportFragmentManager.beginTransaction().add(R.id.fl_container, AnchorListFragment()).commitAllowingStateLoss()
        }
        iv_collapse.setOnClickListener {
            finish()
        }
        iv_help.setOnClickListener {
            ContactUsActivity.start(this)
        }
        iv_call_record.setOnClickListener {
            CallRecordActivity.start(this)
        }
        iv_gold.setOnClickListener {
            tv.athena.core.axis.ServiceAxis.getService(WalletApi::class.java)?.toGetCoinsActivity(this@AnchorListActivity, 1)
        }
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the closing activity leaves with the custom exit animation
        // and the screen below uses no enter animation.
        overridePendingTransition(0, R.anim.dialog_fragment_exit)
    }

    // Back press is ignored; the page is closed through the collapse button
    override fun onBackPressed() {
    }
}
