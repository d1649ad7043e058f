/*
 * Shows a draggable promotion image in a FloatingWindow 200dp above the bottom of the screen.
 * show() only builds the window and stores the activity and promotion. The image appears when
 * reportAndShow() reports an event and calls FloatingWindow.show(). FloatingWindow passes the
 * inflated layout to onInit(), which loads promotion.picUrl into the image. onInit() also sets a
 * click handler that routes promotion.link through IOperationApi and reports another event.
 */
package com.dorvarex.hostclient.view

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.dorvarex.callme.framework.bean.Promotion
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.widget.FloatingWindow
import com.dorvarex.callme.operation.IOperationApi
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.hostclient.R

import tv.athena.core.axis.ServiceAxis
import tv.athena.util.common.SizeUtils

class PromotionFloatingWindow : FloatingWindow.InitListener {

    companion object

    /**
     * Assigned in show(); the click handler reads it when routing the link.
     */
    private lateinit var activity: Activity
    private var floatingWindow: FloatingWindow? = null
    private var promotionImage: ImageView? = null
    private var promotion: Promotion? = null

    fun show(activity: FragmentActivity, promotion: Promotion, tabs: ArrayList<HomeFragmentTabHost.TabInfo>) {
        this.activity = activity
        floatingWindow = FloatingWindow.Builder(activity)
            .setLayoutId(R.layout.widget_float_promotion_layout)
            .setPosition(Gravity.BOTTOM, 0, SizeUtils.dp2px(200F))
            .setInitListener(this)
            .setDraggable(true)
            .build()
        this.promotion = promotion
    }

    /**
     * Before show() the window is null, so only the event is reported.
     */
    fun reportAndShow() {
        val eventReporter = ServiceAxis.acquireService(IEventReporter::class.java)
        eventReporter?.reportEvent("20507", "0002", null)
        floatingWindow?.show()
    }

    fun hide() {
        floatingWindow?.hide()
    }

    override fun onInit(view: View) {
        promotionImage = view.findViewById<ImageView>(R.id.imv_promotion)
        GlideUtils.load(promotionImage, promotion?.picUrl)
        // A null promotion or link is passed on to route() unchanged.
        view.setOnClickListener { v ->
            FrameworkLog.logError("bannerlist","execute : ${promotion?.link}")
            val eventReporter = ServiceAxis.acquireService(IEventReporter::class.java)
            val operationApi = ServiceAxis.acquireService(IOperationApi::class.java)
            operationApi?.route(promotion?.link, activity)
            eventReporter?.reportEvent("30223", "0001")
        }
    }

}
