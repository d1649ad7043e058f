/*
 * Feeds a Spinner with GiftSendUser entries, showing each one's position number and nickname.
 * getView builds the collapsed selection from spinner_send_user_multi. getDropDownView builds each
 * open-list row from spinner_send_user_multi_item, and both read the same datas entry. Each call
 * inflates a new view; convertView is not read.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Spinner
import android.widget.TextView
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.bean.GiftSendUser

 class SendUserSpinnerAdapter(
         private val context: Context,
         val datas:ArrayList<GiftSendUser>,
         private val spinner: Spinner) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View//创建View对象
        view = LayoutInflater.from(context).inflate(GiftResources.Layouts.spinner_send_user_multi, null)
        val tvIndex = view.findViewById<TextView>(GiftResources.Ids.spinner_send_user_tv_index)
        val tvName = view.findViewById<TextView>(GiftResources.Ids.spinner_send_user_tv_name)
        // This is the user's own position field shown as text, not the adapter position argument.
        tvIndex.text = datas[position].position.toString()
        tvName.text = datas[position].nickName
        return view
    }

    override fun getItem(position: Int): Any {
        //返回一个Object对象
        return datas[position]
    }

    /**
     * Ids equal list positions, so an entry's id changes when entries before it are inserted or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        //返回一个id
        return position.toLong()
    }

    override fun getCount(): Int {
        //返回列表大小
        return datas.size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View//创建View对象
        view = LayoutInflater.from(context).inflate(GiftResources.Layouts.spinner_send_user_multi_item, null)
        val tvIndex = view.findViewById<TextView>(GiftResources.Ids.spinner_send_user_item_tv_index)
        val tvName = view.findViewById<TextView>(GiftResources.Ids.spinner_send_user_item_tv_name)
        tvIndex.text = datas[position].position.toString()
        tvName.text = datas[position].nickName
        return view//返回View对象
    }
}
