/*
 * Hosts one ChatMainFragment over the content area, built on first creation from the TAB_INDEX int
 * extra, which defaults to 0 when absent.
 */
package com.im.hide.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.im.hide.ui.fragment.ChatMainFragment

/**
 * @Package com.im.hide.ui
 * onCreate 中根据 intent extra TAB_INDEX 选择 tab
 *
 */
class ChatListActivity : AppCompatActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the earlier fragment, so adding another here
        // would stack a duplicate.
        if (savedInstanceState != null) return
        val tabIndex = ChatMainFragment.newInstance(this.intent?.getIntExtra("TAB_INDEX", 0)!!)
        // commitAllowingStateLoss lets the commit run even after state has been saved.
        supportFragmentManager.beginTransaction().add(android.R.id.content, tabIndex).show(tabIndex).commitAllowingStateLoss()
    }
}
