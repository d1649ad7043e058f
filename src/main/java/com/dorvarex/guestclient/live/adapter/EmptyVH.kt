/*
 * Bare view holder that only wraps the given view.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyVH(view: View) : RecyclerView.ViewHolder(view) {
}
