/*
 * Configures the gift dialog for multi-person co-hosting by telling the GiftBarDialog base which
 * bottom, top-user and list fragments to build. BasicConfig.isUser() picks the viewer or non-user
 * variants for the bottom and top areas, while the list fragment is the same for both.
 * setupExtraViews finds the dialog background through this class's view cache and gives it a
 * rounded white drawable.
 */
package com.selnovel.live.gift.gift

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.selnovel.live.gift.GiftResources
import com.dorvarex.callme.framework.util.BasicConfig

/**
 * 多人连麦的礼物框
 */
open class GiftBarDialogMultiLive : GiftBarDialog() {

    override fun createBottomFragment(): GiftBottomFragment {
        return if (BasicConfig.isUser()) {
            GiftBottomUserSendFragmentMulti()
        } else {
            GiftBottomAnchorFragment()
        }
    }

    override fun createTopUserFragment(): GiftTopUserFragment {
        return if (BasicConfig.isUser()) {
            GiftMultiSendUserFragment()
        } else {
            GiftMultiAskUserFragment()
        }
    }

    override fun createListFragment(): GiftListFragment {
        return GiftListFragmentMultiLive()
    }

    override fun setupExtraViews() {
        // 设置圆角背景
        val container = getCachedView(GiftResources.Ids.gift_dialog_bg) as ConstraintLayout
        container.setBackgroundResource(GiftResources.Drawables.top_round20_white_bg)
    }

    /**
     * Fills lazily from the root view and is emptied in onDestroyView.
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
