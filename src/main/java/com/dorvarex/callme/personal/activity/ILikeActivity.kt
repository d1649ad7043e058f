/*
 * Hosts the liked-list fragment in its own layout, with a back icon that finishes the screen. The
 * window background is cleared before the layout is set, so only the layout's own background is
 * drawn.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.ILikeFragment
import kotlinx.android.synthetic.main.activity_i_like.*

class ILikeActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ILikeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(null)
        setContentView(R.layout.activity_i_like)
        supportFragmentManager.beginTransaction().add(R.id.fl_container, ILikeFragment()).commitAllowingStateLoss()
        iv_back.setOnClickListener {
            finish()
        }
    }

}
