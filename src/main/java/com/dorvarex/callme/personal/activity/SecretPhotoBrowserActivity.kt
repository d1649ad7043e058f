/*
 * Full-screen viewer for one photo: start packs the URL, type, secret flag, resource id, owner uid
 * and source page into the intent, and onCreate unpacks them and hands them unchanged to a
 * SecretPhotoBrowserFragment in contentFl. The activity itself only owns the close button, which
 * finishes it.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.SecretPhotoBrowserFragment

class SecretPhotoBrowserActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, photo_url: String, privateType: Int, isSecret: Boolean, resId: String, ownerUid: Long, sourcePage: String?) {
            val intent = Intent(context, SecretPhotoBrowserActivity::class.java)
            intent.putExtra("private_gallery_url", photo_url)
            intent.putExtra("private_type", privateType)
            intent.putExtra("is_secret", isSecret)
            intent.putExtra("res_id", resId)
            intent.putExtra("ownerUid", ownerUid)
            intent.putExtra("key_source_page_from", sourcePage)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.secret_browser_actvity)
        val photoUrl = intent.getStringExtra("private_gallery_url")
        // Missing extras fall back to private type 1, isSecret false and owner uid 0; the string
        // extras come back as null when absent.
        val privateType = intent.getIntExtra("private_type", 1)
        val isSecret = intent.getBooleanExtra("is_secret", false)
        val resId = intent.getStringExtra("res_id")
        val ownerUid = intent.getLongExtra("ownerUid", 0L)
        val sourcePage = intent.getStringExtra("key_source_page_from")
        supportFragmentManager?.beginTransaction()?.apply {
            this?.add(R.id.contentFl, SecretPhotoBrowserFragment.newInstance(photoUrl, privateType,
                    isSecret, resId, ownerUid, sourcePage))
            this?.commitAllowingStateLoss()
        }

        // Runs after setContentView, since it looks up iv_close in that layout.
        setupCloseButton()
    }

    private fun setupCloseButton() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
    }
}
