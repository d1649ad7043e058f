/*
 * Top fans screen: it puts a TopFansFragment into fl_container and wires a back button plus a help
 * button that shows a tip dialog under the help icon.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.dorvarex.callme.commonresource.dialog.TipsDialog
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.TopFansFragment
import tv.athena.util.common.SizeUtils

class TopFansActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TopFansActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_fans)
        supportFragmentManager.beginTransaction().add(R.id.fl_container, TopFansFragment()).commitAllowingStateLoss()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_help).setOnClickListener {
            val points = IntArray(2)
            it.getLocationOnScreen(points)
            // Centres on the help icon, then shifts left by 64dp; for example, an icon at screen x
            // 300 and width 48 at 2x density gives 300 + 24 - 128 = 196. The y position is the
            // icon's bottom edge.
            val xPos = points[0].plus(it.width / 2 - SizeUtils.dp2px(64f))
            TipsDialog.show(
                it.context,
                xPos,
                it.bottom,
                resources.getString(R.string.top_fans_tips)
            )
        }
    }
}
