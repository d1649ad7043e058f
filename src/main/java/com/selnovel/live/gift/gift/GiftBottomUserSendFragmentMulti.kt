/*
 * Reuses the viewer balance bar in the multi-person dialog. After the base setup binds the balance
 * view, it darkens that view's text to #1A1A1A. Nothing is recoloured if the balance view was not
 * found. It keeps its own view cache, emptied in onDestroyView.
 */
package com.selnovel.live.gift.gift

import android.content.Context
import android.graphics.Color
import android.view.View

/**
 * 多人连麦
 */
class GiftBottomUserSendFragmentMulti : GiftBottomUserSendFragment() {


    override fun setupView(view: View, context: Context) {
        super.setupView(view, context)
        // Must follow super.setupView, since getBalanceView is null until the base binds it.
        getBalanceView()?.setTextColor(Color.parseColor("#1A1A1A"))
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
