/*
 * Multi-live variant of the gift list: it supplies multi-live item adapters and dot drawables and
 * inherits all loading, paging and selection from GiftListFragment.
 */
package com.selnovel.live.gift.gift

import android.content.Context
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.adapter.GiftItemAdapter
import com.selnovel.live.gift.adapter.GiftItemAdapterMultiLive
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

class GiftListFragmentMultiLive : GiftListFragment() {
    override fun createItemAdapter(giftInfos: MutableList<GiftInfo>, type: Int, pageNum: Int, context: Context, selectedNum: Int): GiftItemAdapter {
        return GiftItemAdapterMultiLive(giftInfos, type, pageNum, context, selectedNum)
    }

    override val currentPageBackground: Int
        get() = GiftResources.Drawables.bg_gift_page_current_multi_live
    override val otherPageBackground: Int
        get() = GiftResources.Drawables.bg_gift_page_other_multi_live

    /**
     * Adds nothing beyond the base cleanup, which unregisters the wallet listener and stops the
     * adapters.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
