/*
 * Holds the child views of one call record row in a RecyclerView list. Every view is looked up by
 * id once, when the holder is built, so binding code can set avatar, name, state, country and coin
 * views directly.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.guestclient.R
import tv.athena.widget.image.CircleImageView

/**
 * All lookups run in the constructor into non-null properties, so the inflated layout must hold
 * every listed id with the matching view class, or building the holder throws.
 */
class CallRecordVH(view: View) : RecyclerView.ViewHolder(view) {
    /**头像*/
    val avatarView: CircleImageView = view.findViewById(R.id.iv_avatar)
    /**在线状态*/
    val onlineStateView: TextView = view.findViewById(R.id.tv_online_state)
    /**名字*/
    val nameView: TextView = view.findViewById(R.id.tv_name)
    /**呼叫状态*/
    val callStateView: TextView = view.findViewById(R.id.tv_call_state)
    /**性别*/
    val sexView: TextView = view.findViewById(R.id.tv_sex)
    /**国旗*/
    val countryFlagView: TextView = view.findViewById(R.id.tv_country_flag)
    /**国家*/
    val countryView: TextView = view.findViewById(R.id.tv_country)
    /**时间*/
    val dateView: ImageView = view.findViewById(R.id.tv_date)
    /**金币图标*/
    val goldCoinsView: ImageView = view.findViewById(R.id.iv_gold_coins)
    val bonusMissionView: TextView = view.findViewById(R.id.bonus_mission)
}
