/*
 * Holds an item view with no field references, so nothing is bound to it.
 */
package com.dorvarex.callme.personal.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TypeEmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)
