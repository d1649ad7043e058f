/*
 * Single-user header for asking a gift: it fills the name line with currentSendUser's nickname and
 * the title with the request-gift string. currentSendUser must be set before the view is created,
 * or the name stays empty.
 */
package com.selnovel.live.gift.gift

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnovel.live.gift.GiftResources

class GiftMultiAskUserFragmentSingle : GiftTopUserFragment() {
    override fun getLayoutId(): Int {
        return GiftResources.Layouts.layout_gift_top_user_signle
    }

    override fun setupViews(view: View, context: Context) {
        view.findViewById<TextView>(GiftResources.Ids.send_user_multi_single_tv_name).text = currentSendUser?.nickName
        view.findViewById<TextView>(GiftResources.Ids.send_user_multi_single_tv_title).text = getString(GiftResources.Strings.request_gift_from)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
