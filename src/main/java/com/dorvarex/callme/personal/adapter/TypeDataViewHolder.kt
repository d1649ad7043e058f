/*
 * Looks up seven child views of a liked-user row once, when the holder is created, so binding code
 * can reuse the references.
 */
package com.dorvarex.callme.personal.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.personal.ResourceIds
import tv.athena.widget.image.CircleImageView

class TypeDataViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup is assigned to a non-null property, so an item view lacking any of these ids
     * fails when the holder is constructed.
     */
    var avatarView: CircleImageView = view.findViewById(ResourceIds.id2.iv_like_head)
    var nameView: TextView = view.findViewById(ResourceIds.id2.tv_like_name)
    var sexView: TextView = view.findViewById(ResourceIds.id2.tv_like_sex)
    var countryView: TextView = view.findViewById(ResourceIds.id2.tv_country)
    var onlineTimeView: TextView = view.findViewById(ResourceIds.id2.tv_like_online_time)
    var goldView: ImageView = view.findViewById(ResourceIds.id2.iv_like_gold)
    var countryFlagView: ImageView = view.findViewById(ResourceIds.id2.iv_like_country_flag)
}
