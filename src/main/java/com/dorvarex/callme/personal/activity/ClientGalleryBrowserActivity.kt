/*
 * Shows a full-screen gallery browser for a user's media, with a page counter and a close button
 * around a fragment that does the paging. The activity gets a PersonalViewModel scoped to itself
 * and shows each string posted to its message LiveData as the counter text. The fragment receives
 * the launch extras as its arguments, and the window is marked secure while this screen is up.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.ClientGalleryBrowserFragment
import kotlinx.android.synthetic.main.activity_client_gallery_brower.*

class ClientGalleryBrowserActivity :BaseActivity(){

    companion object {
        fun start(context :Context,uid :Long?,position :Int,category :Int
                  ,thumbnailWidth :Int,thumbnailHeight :Int){
            val intent = Intent(context, ClientGalleryBrowserActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("position", position)
            intent.putExtra("category", category)
            intent.putExtra("thumbnailWidth", thumbnailWidth)
            intent.putExtra("thumbnailHeight", thumbnailHeight)
            context.startActivity(intent)
        }
    }

    // Null until onCreate obtains it, hence the safe calls on it.
    private var viewModel :PersonalViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client_gallery_brower)
        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE
            ,WindowManager.LayoutParams.FLAG_SECURE)
        viewModel = ViewModelProviders.of(this).get(PersonalViewModel::class.java)
        viewModel?.message?.observe(this,object : Observer<Any?> {
            override fun onChanged(msg: Any?) {
                // Every posted message must be a String; any other type, or null, makes this cast
                // throw.
                updatePageNumber(msg as String)
            }

            fun updatePageNumber(msg :String){
                tv_page_num.text = msg
            }

        })
        // Missing extras fall back to 0. The thumbnailWidth and thumbnailHeight extras are passed
        // on as the fragment's mediaType and entryPoint arguments.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container,ClientGalleryBrowserFragment.newInstance(
                userId = intent.getLongExtra("uid",0L),
                currentPosition = intent.getIntExtra("position",0),
                sourceType = intent.getIntExtra("category",0),
                mediaType = intent.getIntExtra("thumbnailWidth",0),
                entryPoint = intent.getIntExtra("thumbnailHeight",0)
            ),"ClientGalleryBrowserFragment")
            .commitAllowingStateLoss()
        iv_close.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()

    }
}
