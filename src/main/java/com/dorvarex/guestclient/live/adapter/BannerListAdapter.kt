/*
 * Feeds a promotion carousel with one full-size, center-cropped ImageView page per position. With
 * two or more promotions the item count is Int.MAX_VALUE, and bindBanner folds every position back
 * onto the list with position % size, so the pager can keep scrolling in one direction. Tapping a
 * page routes to that promotion's link and reports an event. setPromotions replaces the list and
 * rebinds all pages.
 */
package com.dorvarex.guestclient.live.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.framework.bean.Promotion
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.operation.IOperationApi
import com.dorvarex.callme.statistic.IEventReporter
import tv.athena.core.axis.ServiceAxis
import java.util.Collections

class BannerListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var promotions: List<Promotion> = Collections.emptyList()

    override fun getItemCount(): Int {
        // 两个及以上时返回极大值，用于循环轮播
        return if (promotions.size >= 2) {
            Int.MAX_VALUE
        } else {
            promotions.size
        }
    }

    /**
     * 创建其中一个 banner 的 view
     */
    fun createImageViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): BaseViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BaseViewHolder(imageView)
    }

    /**
     * 在这里加载 promotion 对应的 image 和设置点击事件
     */
    fun bindBanner(
            holder: BaseViewHolder,
            position: Int
    ) {
        if (promotions.isEmpty()) {
            return
        }

        val imageView = holder.itemView
        if (imageView is ImageView) {
            // Example: with 3 promotions, position 7 loads index 7 % 3 = 1.
            GlideUtils.load(imageView, promotions[position % promotions.size].picUrl)
        }

        holder.itemView.setOnClickListener {
            // Reads the list at tap time, so the index is taken against whatever list is current
            // then.
            val promotion = promotions[position % promotions.size]
            val operationApi = ServiceAxis.getService(IOperationApi::class.java)
            // Either service lookup may return null, and that step is then skipped. The cast
            // requires the item view's context to be an Activity.
            operationApi?.route(promotion.link, it.context as Activity)

            val eventReporter = ServiceAxis.getService(IEventReporter::class.java)
            eventReporter?.reportEvent(
                    "30222",
                    "0001",
                    mapOf("key1" to promotion.position)
            )
        }
    }

    fun setPromotions(promotions: List<Promotion>) {
        // Kotlin == compares list contents, so an equal list skips the full notifyDataSetChanged
        // rebind.
        if (this@BannerListAdapter.promotions == promotions) {
            return
        }


        this@BannerListAdapter.promotions = promotions
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createImageViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindBanner(holder as BaseViewHolder, position)
    }
}
