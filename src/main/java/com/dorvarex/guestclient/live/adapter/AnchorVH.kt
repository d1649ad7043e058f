/*
 * Wraps an anchor item view as a RecyclerView holder with no extra view references.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class AnchorVH (itemView: View) :
    RecyclerView.ViewHolder(itemView)
