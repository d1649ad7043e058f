/*
 * Single-user header for sending: the title reads the send-gift string and the name shows
 * currentSendUser's nickname.
 */
package com.selnovel.live.gift.gift

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.bean.GiftSendUser

class GiftMultiSendUserFragmentSingle : GiftTopUserFragment() {

    /**
     * With a single recipient there is no picker, so the selection is just currentSendUser, which
     * must already be set.
     */
    override fun getSelectedSendUser(): GiftSendUser? {
        return currentSendUser
    }

    override fun getLayoutId(): Int {
        return GiftResources.Layouts.layout_gift_top_user_signle
    }

    override fun setupViews(view: View, context: Context) {
        view.findViewById<TextView>(GiftResources.Ids.send_user_multi_single_tv_name).text = currentSendUser?.nickName
        view.findViewById<TextView>(GiftResources.Ids.send_user_multi_single_tv_title).text = getString(GiftResources.Strings.send_gift_to)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
