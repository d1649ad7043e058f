/*
 * Narrows the multi-person dialog to its single variants by swapping only the top-user fragment:
 * GiftMultiSendUserFragmentSingle for users and GiftMultiAskUserFragmentSingle otherwise. The
 * bottom fragment, list fragment and rounded background all come from GiftBarDialogMultiLive.
 */
package com.selnovel.live.gift.gift

import android.view.View

import com.dorvarex.callme.framework.util.BasicConfig

/**
 * 多人连麦的礼物框
 */
open class GiftBarDialogMultiLiveSingle : GiftBarDialogMultiLive() {
    override fun createTopUserFragment(): GiftTopUserFragment {
        return if (BasicConfig.isUser()) {
            GiftMultiSendUserFragmentSingle()
        } else {
            GiftMultiAskUserFragmentSingle()
        }
    }

    /**
     * A separate map from the parent's. Because getCachedView is overridden, the parent's
     * setupExtraViews also fills this map.
     */
    private var viewCache: HashMap<Int, View>? = null
    override fun getCachedView(id: Int): View? {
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

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
