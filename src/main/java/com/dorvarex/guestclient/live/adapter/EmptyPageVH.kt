/*
 * Plain view holder that wraps an item view with no bindings.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyPageVH(itemView: View) : RecyclerView.ViewHolder(itemView)
