/*
 * Recycler adapter that shows one CardPageView per CardUserBean and, while binding a card, asks
 * PreloadVideoService to preload the next card's video. setData marks each bean's camera-preview
 * flag before storing the list, and refreshes the view only when asked. The context used for
 * preloading is captured in onCreateViewHolder, so it is already set when onBindViewHolder runs.
 */
package com.dorvarex.guestclient.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.exo.PreloadVideoService
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.guestclient.ResourceIds
import com.dorvarex.guestclient.live.view.ICardPageViewListener

class CardUserAdapter(private var listener: ICardPageViewListener? = null) : RecyclerView.Adapter<CardUserVH>() {
    private var beans: ArrayList<CardUserBean>? = null
    private var context: Context? = null

    companion object {
        private const val TAG = "CardUserAdapter"
    }

    /**
     * The list is kept by reference, not copied, so later changes by the caller show through. With
     * isNotify false the caller must trigger the refresh itself.
     */
    fun setData(data: java.util.ArrayList<CardUserBean>?, show: Boolean, isNotify: Boolean) {
        data?.forEach {
            it.isShowCameraPreview = show
        }
        beans = data

        FrameworkLog.logError(TAG, "setData isNeedNotify $isNotify")
        if (isNotify) {
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardUserVH {
        val inflate = LayoutInflater.from(parent.context).inflate(ResourceIds.Layout.item_card_user, parent, false)
        context = parent.context
        return CardUserVH(inflate)
    }

    override fun getItemCount(): Int {
        return beans?.size ?: 0
    }

    /**
     * Returns null for a missing or empty list or a position past the end instead of throwing,
     * e.g. position 3 on a three-item list.
     */
    private fun getBean(position: Int): CardUserBean? {
        beans ?: return null
        if (beans?.size == 0 || position >= beans!!.size) {
            return null
        }
        return beans?.get(position)
    }

    override fun onBindViewHolder(holder: CardUserVH, position: Int) {
        val cardUserBean = getBean(position)
        holder.pageView?.bindData(cardUserBean, position)
        // The listener is set on every bind because holders are recycled between positions.
        holder.pageView?.cardPageViewListener = listener

        FrameworkLog.logError(TAG, "loading video current position = $position")
        beans?.let {
            val size = it.size
            // Preload the video of the following card
            if (position + 1 < size) {
                // For position 2 of 5 this preloads bean 3's quic video URL, while the last card
                // preloads nothing.
                val nextBean = beans?.get(position + 1)
                if (nextBean is CardUserBean) {
                    FrameworkLog.logError(TAG, "preloading video url = ${nextBean.videoUrlQuic()}")
                    PreloadVideoService.preloadVideo(context!!, nextBean.videoUrlQuic())
                }
            }
        }
    }

}
