/*
 * Supplies the normal-style gift grid pages. The base list fragment calls createItemAdapter once
 * per page and gets back a GiftItemAdapterNormal built from the same arguments, passed through
 * unchanged. The base fragment also reads the two page background drawables from here, one for the
 * current page and one for every other page.
 */
package com.selnovel.live.gift.gift

import android.content.Context
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.adapter.GiftItemAdapter
import com.selnovel.live.gift.adapter.GiftItemAdapterNormal
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

class GiftListFragmentNormal : GiftListFragment() {

    override fun createItemAdapter(
        giftInfos: MutableList<GiftInfo>,
        pageIndex: Int,
        totalPage: Int,
        context: Context,
        spanCount: Int
    ): GiftItemAdapter {
        return GiftItemAdapterNormal(
            giftInfos,
            pageIndex,
            totalPage,
            context,
            spanCount
        )
    }

    override val currentPageBackground: Int
        get() = GiftResources.Drawables.bg_gift_page_current

    override val otherPageBackground: Int
        get() = GiftResources.Drawables.bg_gift_page_other

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
