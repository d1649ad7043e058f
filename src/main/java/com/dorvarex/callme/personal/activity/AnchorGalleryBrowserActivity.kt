/*
 * Shows a full-screen browser over an anchor's gallery resources, opened from a fragment with the
 * list, the anchor uid and a starting index packed into the intent. onCreate unpacks those extras,
 * sets the title to a one-based "page/total" counter and hosts the gallery fragment that does the
 * paging. That fragment or other callers can update the counter later through showPageIndicator.
 */
package com.dorvarex.callme.personal.activity

import android.os.Bundle
import android.content.Intent
import androidx.fragment.app.Fragment
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.fragment.AnchorGalleryBrowserFragment
import com.dorvarex.ui.util.BackButtonHelper
import kotlinx.android.synthetic.main.personal_anchor_gallery_browser_actvity.*

class AnchorGalleryBrowserActivity :BaseActivity(){

    companion object {
        /**
         * Launches through the fragment so any result goes back to that fragment's
         * onActivityResult; with the default requestCode of -1, Android treats it as a plain start
         * and delivers no result.
         */
        fun startForResult(
            fragment :Fragment,
            list :ArrayList<Resource>,
            anchorUid :Long,
            position :Int,
            isPublic :Boolean = false,
            requestCode :Int = -1){
            val context = fragment.context
            val intent = Intent(context,AnchorGalleryBrowserActivity::class.java)
            intent.putParcelableArrayListExtra("resource_list", list)
            intent.putExtra("anchor_uid",anchorUid)
            intent.putExtra("position",position)
            intent.putExtra("public_photos",isPublic)
            fragment.startActivityForResult(intent,requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackButtonHelper.requireActivity(this)
        setContentView(R.layout.personal_anchor_gallery_browser_actvity)
        val anchorUid = intent.getLongExtra("anchor_uid",0L)
        val position = intent.getIntExtra("position",0)
        val resourceList = intent.getParcelableArrayListExtra<Resource>("resource_list")
        // Position is zero-based, so a start index of 2 in a list of 5 shows "3/5".
        showPageIndicator(position + 1,resourceList.size)
        supportFragmentManager.beginTransaction().replace(
            R.id.contentFl,
            AnchorGalleryBrowserFragment.newInstance(
                resourceList,
                anchorUid,
                position
            )
        ).commitAllowingStateLoss()
        setupBackButton()
    }

    private fun setupBackButton() {
        titleTv.setBackIconResourceId(BackButtonHelper.getBackBlackResId())
        titleTv.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                finish()
            }
        })
    }

    // Writes the counter as a literal "page/total" string into the title, so showPageIndicator(4,
    // 9) shows "4/9".
    fun showPageIndicator(page :Int,total :Int){
        titleTv.setTitle("$page/$total")
    }
}
