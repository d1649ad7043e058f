/*
 * Shows a user's photo album: callers use start, which packs the resource list and two flags into
 * the intent, and onCreate reads them back to title the page and host a PersonalAlbumFragment that
 * does the display. The title bar is set up before the fragment transaction, and the fragment is
 * given only the list's size, not the list itself.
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
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.fragment.PersonalAlbumFragment

/**
 * @des 个人相册展示
 */
class PersonalAlbumActivity : BaseActivity() {

    companion object {
        /**
         * Forwards to the four-argument overload with showDialog set to false, so callers that
         * don't use the dialog need not pass it.
         */
        @JvmStatic
        fun start(context: Context, resourceList: ArrayList<Resource>?, publicPhotos: Boolean) {
            start(context, resourceList, publicPhotos, false)
        }

        @JvmStatic
        fun start(context: Context, resourceList: ArrayList<Resource>?, publicPhotos: Boolean, showDialog: Boolean) {
            val intent = Intent(context, PersonalAlbumActivity::class.java)

            // A null resourceList reads back as null in onCreate and becomes a null size for the
            // fragment.
            intent.putParcelableArrayListExtra("resource_list", resourceList)
            intent.putExtra("public_photos", publicPhotos)
            intent.putExtra("show_dialog", showDialog)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The offline handler runs first, but onCreate still goes on to build the page afterwards.
        if (BasicConfig.isOffline) {
            ActivityUtils.handleOffline(this)
        }
        setContentView(R.layout.personal_album_activity)
        val resourceList = intent.getParcelableArrayListExtra<Resource>("resource_list")
        val publicPhotos = intent.getBooleanExtra("public_photos", false)
        val showDialog = intent.getBooleanExtra("show_dialog", false)
        // True selects the public-photo title; a missing extra defaults to false and gives the
        // private-photo title.
        if (intent.getBooleanExtra("public_photos", false)) {
            findViewById<CommonTitleView>(R.id.titleTv)
                    .setTitle(getString(R.string.personal_public_photo_title))
        } else {
            findViewById<CommonTitleView>(R.id.titleTv)
                    .setTitle(getString(R.string.personal_private_photo_title))
        }
        findViewById<CommonTitleView>(R.id.titleTv)
                .setBackListener(object : CommonTitleView.BackListener {
                    override fun onBackPress() {
                        finish()
                    }
                })
        findViewById<CommonTitleView>(R.id.titleTv)
                .setTitleColor(resources.getColor(R.color.color_title))
        findViewById<CommonTitleView>(R.id.titleTv)
                .setBackIconResourceId(R.drawable.common_back_arrow)
        // replace swaps out any fragment already in contentFl, such as one restored after
        // recreation, and commitAllowingStateLoss lets the commit run even if state was already
        // saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.contentFl, PersonalAlbumFragment.newInstance(publicPhotos, resourceList?.size, showDialog))
                .commitAllowingStateLoss()
    }

}
