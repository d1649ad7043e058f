/*
 * Fills the bottom area for non-user roles by reusing the normal top-send-user layout and
 * shrinking its root to a 10dp spacer. GiftBottomFragment inflates this layout and calls setupView
 * once the view exists and an activity is attached. Its view cache works like the base's and is
 * cleared in onDestroyView.
 */
package com.selnovel.live.gift.gift

import android.content.Context
import android.view.View

import com.selnovel.live.gift.GiftResources
import tv.athena.live.utils.DensityUtils

/**
 * 主播位
 */
class GiftBottomAnchorFragment : GiftBottomFragment() {


    override fun getLayoutId(): Int {
        return GiftResources.Layouts.layout_gift_top_send_user_normal
    }

    override fun setupView(view: View, context: Context) {
        // 只预留 10dp 高度
        view.layoutParams.height = DensityUtils.dp2px(10f)
    }

    private var viewCache: HashMap<Int, View>? = null
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache?.get(id)
        if (cachedView == null) {
            val rootView = view ?: return null
            val findViewById = rootView.findViewById<View>(id)
            if (findViewById != null) {
                cachedView = findViewById
                viewCache?.put(id, cachedView)
            }
        }
        return cachedView
    }
    override fun clearViews() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

}
