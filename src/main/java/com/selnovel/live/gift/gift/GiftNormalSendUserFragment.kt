/*
 * Plain send header for the normal room; it shows no user and only forces the root view to 15 dp
 * tall.
 */
package com.selnovel.live.gift.gift

import android.content.Context
import android.view.View
import com.selnovel.live.gift.GiftResources
import tv.athena.live.utils.DensityUtils

class GiftNormalSendUserFragment : GiftTopUserFragment() {

    override fun getLayoutId(): Int {
        return GiftResources.Layouts.layout_gift_top_send_user_normal
    }

    override fun setupViews(view: View, context: Context) {
        view.layoutParams.height = DensityUtils.dp2px(15f)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
