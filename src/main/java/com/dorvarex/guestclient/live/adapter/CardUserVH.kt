/*
 * Holder for one card row that looks up its CardPageView once at creation. pageView is null when
 * the layout lacks that id.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.guestclient.ResourceIds
import com.dorvarex.guestclient.live.view.CardPageView

class CardUserVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val pageView: CardPageView<CardUserBean>? = itemView.findViewById(ResourceIds.IdRes2.card_user_view)
}
