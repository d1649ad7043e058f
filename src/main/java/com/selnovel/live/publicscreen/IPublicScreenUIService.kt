/*
 * Declares the public screen UI operations: showing the screen, or its multi-live form, inside a
 * container view found through a FragmentManager, hiding it through an activity, and adding extra
 * view holders keyed by an integer view type.
 */
package com.selnovel.live.publicscreen

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.selnovel.live.publicscreen.viewholder.BaseViewHolder

interface IPublicScreenUIService {
    /**
     * @param viewResId 容器viewID即 public_screen_layout所属
     */
    fun showPublicScreen(fm: FragmentManager, @IdRes viewResId:Int)


    /**
     * @param context 可传ROOT FragmentActivity
     */
    fun hidePublicScreen(context: FragmentActivity)

    /**
     * Associates a view holder with a viewType; the star projection leaves the holder's item type
     * open.
     */
    fun addExtendViewHolder(context: FragmentActivity, viewType:Int, viewHolder:BaseViewHolder<*>)

    /**
     * @param viewResId 容器viewID即 public_screen_layout所属
     */
    fun showMultiLivePublicScreen(fm: FragmentManager, @IdRes viewResId: Int)
}
