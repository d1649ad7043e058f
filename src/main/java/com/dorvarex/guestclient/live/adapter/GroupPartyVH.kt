/*
 * Wraps an item view for RecyclerView without adding state or binding.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GroupPartyVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
