/*
 * Configures the gift dialog for a normal room. Users get GiftBottomUserSendFragment at the bottom
 * and other roles get GiftBottomAnchorFragment. The top-user and list fragments are the normal
 * variants whatever the role. Views are looked up by id from the root view and memoised until
 * onDestroyView clears the map.
 */
package com.selnovel.live.gift.gift

import android.view.View

import com.dorvarex.callme.framework.util.BasicConfig

class GiftBarDialogNormal : GiftBarDialog() {

    override fun createBottomFragment(): GiftBottomFragment {
        return if (BasicConfig.isUser()) {
            GiftBottomUserSendFragment()
        } else {
            GiftBottomAnchorFragment()
        }
    }

    override fun createTopUserFragment(): GiftTopUserFragment {
        return GiftNormalSendUserFragment()
    }

    override fun createListFragment(): GiftListFragment {
        return GiftListFragmentNormal()
    }

    /**
     * Leaves the inflated background and views as they are.
     */
    override fun setupExtraViews() {
    }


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
