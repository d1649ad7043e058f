/*
 * Hosts MyFragment in this screen's container under the tag "MyFragment", so it can be found later
 * with findFragmentByTag. The title bar's back action is wired to finish the screen, and start
 * launches it with no extras.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.MyFragment
import kotlinx.android.synthetic.main.activity_my.*

class MyActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MyActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my)
        // A plain commit works here because onCreate runs before any state is saved; commit would
        // throw if state had already been saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.container, MyFragment.createInstance(true), "MyFragment")
            .commit()
        titleBar.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                finish()
            }
        })
    }
}
