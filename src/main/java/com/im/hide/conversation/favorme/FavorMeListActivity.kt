/*
 * Hosts a FavorMeListFragment in the container view and closes when the title bar's back control
 * is pressed. start opens the screen from a given Context.
 */
package com.im.hide.conversation.favorme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.im.hide.AppResources

class FavorMeListActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FavorMeListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.LayoutRes2.activity_favor_me_list)
        // The fragment goes into frLayout_container. commitAllowingStateLoss avoids the exception
        // thrown if state has already been saved.
        supportFragmentManager.beginTransaction()
            .add(AppResources.IdRes2.frLayout_container, FavorMeListFragment.newInstance())
            .commitAllowingStateLoss()

        findViewById<CommonTitleView>(AppResources.IdRes2.title_favor_me).setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                // The title's back control just finishes this activity.
                finish()
            }
        })
    }
}
