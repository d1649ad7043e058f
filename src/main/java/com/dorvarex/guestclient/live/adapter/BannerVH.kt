/*
 * Plain view holder that wraps the given item view and adds no behavior.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BannerVH(itemView: View) : RecyclerView.ViewHolder(itemView)
