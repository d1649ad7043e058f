/*
 * Opens an anchor's gallery list screen. start packs the anchor uid and a flag into the intent,
 * and onCreate reads them back and hands them to the list fragment that fills the content frame.
 * The title bar's back action just closes the screen.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.AnchorGalleryListFragment
import kotlinx.android.synthetic.main.personal_anchor_gallery_list_actvity.*

class AnchorGalleryListActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, anchorUid: Long, isAnchor: Boolean) {
            var intent = Intent(context, AnchorGalleryListActivity::class.java)
            intent.putExtra("anchor_uid", anchorUid)
            // The isAnchor argument is stored under info_is_public, so onCreate receives it as
            // isPublic.
            intent.putExtra("info_is_public", isAnchor)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setup continues after the offline handler runs, because nothing here returns early.
        if (BasicConfig.instance.isOffline()) {
            ActivityUtils.handleOffline(this)
        }
        setContentView(R.layout.personal_anchor_gallery_list_actvity)
        val anchorUid = intent.getLongExtra("anchor_uid", 0)
        // start never writes info_is_anchor, so every launch through start gets the default of
        // true here.
        val isAnchor = intent.getBooleanExtra("info_is_anchor", true)
        val isPublic = intent.getBooleanExtra("info_is_public", true)
        with(supportFragmentManager) {
            this?.beginTransaction()
                ?.replace(
                    R.id.contentFl,
                    AnchorGalleryListFragment.newInstance(anchorUid, isAnchor, isPublic)
                )
                ?.commitAllowingStateLoss()
        }
        setupBackButton()
    }

    private fun setupBackButton() {
        titleTv.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                finish()
            }
        })
    }
}
