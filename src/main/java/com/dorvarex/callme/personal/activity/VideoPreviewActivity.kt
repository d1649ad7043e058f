/*
 * Full-screen video preview: start puts a video URL and a thumbnail URL into the intent, and
 * onCreate either finishes at once when the URL is null or empty or adds a PlayVideoFragment for
 * it to the window's content view.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.fragment.PlayVideoFragment

class VideoPreviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("video_url")
        val urlThumbnail = intent.getStringExtra("video_url_thumbnail")
        if (TextUtils.isEmpty(url)) {
            FrameworkLog.logError("VideoPreviewActivity", "VideoPreviewActivity url is null")
            finish()
        } else if (savedInstanceState == null) {
            FrameworkLog.logError("VideoPreviewActivity", "VideoPreviewActivity url $url")
            supportFragmentManager
                .beginTransaction()
                .add(android.R.id.content, PlayVideoFragment.newInstance(url, urlThumbnail, true), "PlayVideoFragment2")
                .commitAllowingStateLoss()
        }
    }

    companion object {

        fun start(context: Context, url: String, thumbnailUrl: String) {
            var intent = Intent(context, VideoPreviewActivity::class.java)
            intent.putExtra("video_url", url)
            intent.putExtra("video_url_thumbnail", thumbnailUrl)
            context.startActivity(intent)
        }
    }

}
