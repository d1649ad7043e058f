/*
 * Hosts the rich-level fragment straight in the window's content view, with the window background
 * cleared; start opens it with no extras.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.fragment.MyRichLevelFragment

class MyRichLevelActivity : BaseActivity() {
    companion object {
        fun start(context: Context){
            context.startActivity(Intent(context, MyRichLevelActivity::class.java))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(null)
        // On recreation the FragmentManager restores the earlier fragment itself, so adding
        // another here would stack a duplicate.
        if (savedInstanceState != null) return
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MyRichLevelFragment.create())
            .commitAllowingStateLoss()
    }
}
