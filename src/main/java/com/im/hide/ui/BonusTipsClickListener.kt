/*
 * Shows the bonus tip text in a TipDialog anchored beside the clicked view, 10dp right of its left
 * edge and at its vertical centre.
 */
package com.im.hide.ui

import android.view.View
import com.dorvarex.callme.commonresource.dialog.TipDialog
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.framework.util.ScreenUtil
import tv.athena.util.common.SizeUtils

internal class BonusTipsClickListener(private val bean: BonusTipsBean) : View.OnClickListener {
    override fun onClick(v: View) {
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        val offsetX = SizeUtils.dp2px(10f)
        val x = location[0] + offsetX
        // The view's vertical midpoint in screen pixels minus the status bar height; e.g. top 300,
        // height 40 and bar 60 give 300 + 20 - 60 = 260.
        val y = location[1] + v.height / 2 - ScreenUtil.getStatusBarHeight()
        TipDialog.show(v.context, x, y, bean.tip, 0)
    }
}
