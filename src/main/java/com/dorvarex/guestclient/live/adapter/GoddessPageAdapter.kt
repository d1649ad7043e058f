/*
 * Shows one question page per item in a paged list of GoddessSelectPage views, driven by
 * GoddessPageEntity data. Each bind fills the page counter, title, options and selection mode, and
 * sets the continue button's text and click handler. A click on continue asks the listener for the
 * next page, or calls finish on the last page. Binding the first page also reports an analytics
 * event.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.ResourceIds
import com.dorvarex.guestclient.widget.GoddessSelectPage
import tv.athena.core.axis.ServiceAxis

class GoddessPageAdapter(pageListener: IGoPageListener? = null) :
    BaseQuickAdapter<GoddessPageEntity, BaseViewHolder>(ResourceIds.LayoutRes2.item_goddess_page) {

    /**
     * When null, continue clicks only log the current answer.
     */
    private var listener: IGoPageListener? = pageListener

    override fun convert(holder: BaseViewHolder, t: GoddessPageEntity?) {
        bindPage(holder, t)
    }

    /**
     * Returns before any binding if the page view is missing, so the holder keeps whatever it
     * showed before.
     */
    protected fun bindPage(holder: BaseViewHolder, t: GoddessPageEntity?) {
        val goddessPageView =
            holder.getView<GoddessSelectPage>(ResourceIds.IdRes2.goddess_page_view) ?: return
        // A null entity falls back to single selection.
        goddessPageView.multiSelect = t?.isMultiSelect ?: false
        goddessPageView.findViewById<TextView>(ResourceIds.IdRes2.tv_page_num)?.apply {
            // Positions are zero-based, so position 0 shows page "1".
            text = "${(holder.adapterPosition + 1).toString()}"
        }

        goddessPageView.findViewById<TextView>(ResourceIds.IdRes2.tv_continue)?.apply {
            // The holder is captured rather than its position, so the position is read at click
            // time.
            setOnClickListener(PageClickListener(goddessPageView, this@GoddessPageAdapter, t,holder))
        }
        // With three pages, only position 2 gets the "ready" text; every other page gets
        // "continue".
        if (holder.adapterPosition == (itemCount - 1))
        {
            goddessPageView.findViewById<TextView>(ResourceIds.IdRes2.tv_continue)?.apply {
                text = BasicConfig.getAppContext().resources.getString(ResourceIds.StringRes2.goddess_select_is_ready)
            }
        } else {
            goddessPageView.findViewById<TextView>(ResourceIds.IdRes2.tv_continue)?.apply {
                text = BasicConfig.getAppContext().resources.getString(ResourceIds.StringRes2.continue_text)
            }
        }

        // Reports on every bind of position 0, including rebinds.
        if (holder.adapterPosition == 0){
            var reported = ServiceAxis.getService(IEventReporter::class.java)
            reported?.let {
                reported.reportEvent("10021", "0002")
            }
        }
        goddessPageView.findViewById<TextView>(ResourceIds.IdRes2.tv_page_num_count)?.apply {
            text = "/" + itemCount
        }
        goddessPageView.findViewById<TextView>(ResourceIds.IdRes2.tv_page_title)?.apply {
            text = t?.title
        }
        // A null entity passes null options to the page.
        goddessPageView.setData(t?.goddessList)
    }

    private class PageClickListener(
        private val page: GoddessSelectPage,
        private val adapter: GoddessPageAdapter,
        private val entity: GoddessPageEntity?,
        private val holder: BaseViewHolder
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            LogHelper.logError("GoddessPageAdapter", "page ${holder.adapterPosition + 1}, pageAnswer: ${page.getSelectAnswer()}")
            // With three pages, a click on position 0 calls goNextPage(1), which is the zero-based
            // index of the next page, and a click on position 2 calls finish().
            if (holder.adapterPosition < adapter.itemCount - 1) {
                adapter.listener?.goNextPage(holder.adapterPosition + 1 )
            } else {
                adapter.listener?.finish()
            }
        }
    }

    companion object
}
