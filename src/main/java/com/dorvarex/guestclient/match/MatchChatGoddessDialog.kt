/*
 * Shows a bottom dialog with two horizontally scrolling avatar strips, a button that opens the
 * chat screen on its goddess tab, and an optional free-coupon popup. The avatar lists go from
 * newInstance through the arguments bundle into onCreate. If either list is missing or empty,
 * onViewCreated fills it with bundled asset images before giving both lists to the adapters.
 * Building the strips in initRecyclerViews also starts the coupon request. Its callback shows or
 * hides the popup and sets freeCouponShown, which the button click later reports, and the popup's
 * endless animation is cleared on dismiss.
 */
package com.dorvarex.guestclient.match

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.FreeCouponApi
import com.selnovel.live.gift.event.FreeCouponDataCallBack
import com.dorvarex.callme.framework.widget.ScrollSpeedLinearLayoutManger
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.hostclient.IHostClientService
import tv.athena.core.axis.ServiceAxis

class MatchChatGoddessDialog : BaseDialog() {

    private var viewModel: MatchSearchViewModel? = null

    private var anchorList1: ArrayList<String>? = null
    private var anchorList2: ArrayList<String>? = null
    private var recyclerAdapter1: AddFriendListAdapter? = null
    private var recyclerAdapter2: AddFriendListAdapter? = null

    /**
     * Only the coupon callback sets this, so it stays false until a positive free-minute count
     * arrives, and the button click sends it with its event.
     */
    private var freeCouponShown: Boolean = false//是否正在展示免费券

    companion object {
        /**
         * Either list may be null; a null list is left out of the bundle, so onCreate reads null
         * for it and onViewCreated later substitutes default images.
         */
        fun newInstance(anchorList1: ArrayList<String>?, anchorList2: ArrayList<String>?): MatchChatGoddessDialog {
            val dialog = MatchChatGoddessDialog()
            val bundle = Bundle()
            anchorList1?.let {
                bundle.putStringArrayList("KEY_ANCHOR_LIST_1", anchorList1)
            }
            anchorList2?.let {
                bundle.putStringArrayList("KEY_ANCHOR_LIST_2", anchorList2)
            }
            dialog.arguments = bundle

            return dialog
        }
    }

    override fun getLogTag(): String {
        return "MatchChatGoddessDialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lists are read from arguments because fragment arguments survive recreation, while
        // plain fields start over as null.
        anchorList1 = arguments?.getStringArrayList("KEY_ANCHOR_LIST_1")
        anchorList2 = arguments?.getStringArrayList("KEY_ANCHOR_LIST_2")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("10623", "0002", null)
        dialog?.window?.attributes?.windowAnimations = R.style.commonresource_BottomDialogAnimation
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The transparent background lets the inflated layout draw its own shape, and bottom
        // gravity anchors the sheet to the screen edge.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.goddess_dialog_bottom_anim)
        }
        activity?.run {
            // The ViewModel is scoped to the activity, so this dialog gets the same instance as
            // the activity and its other fragments.
            viewModel = ViewModelProviders.of(this).get(MatchSearchViewModel::class.java)
        }

        ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("10613",
                "0002", null)
        return inflater.inflate(R.layout.dialog_goddness_list, container, false)
    }

    override fun onStart() {
        super.onStart()
        // This is applied in onStart, once the dialog window exists, so the sheet spans the full
        // width and its height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerViews()
        // The fallback uses img_0 to img_9 for the first strip and img_10 to img_19 for the
        // second, so the two default strips show different images.
        if (anchorList1.isNullOrEmpty()) {
            anchorList1 = arrayListOf()
            for (i in 0 until 10) {
                anchorList1?.add("file:///android_asset/images/" + "img_" + i + ".webp")
            }
        }
        if (anchorList2.isNullOrEmpty()) {
            anchorList2 = arrayListOf()
            for (i in 10..19) {
                anchorList2?.add("file:///android_asset/images/" + "img_" + i + ".webp")
            }
        }
        recyclerAdapter1?.setGoddessAvatars(anchorList1)
        recyclerAdapter2?.setGoddessAvatars(anchorList2)
        recyclerAdapter1?.notifyDataSetChanged()
        recyclerAdapter2?.notifyDataSetChanged()

        // Targeting Integer.MAX_VALUE asks for a scroll toward the far end with no fixed stopping
        // item. The first strip runs forward, and the second, whose layout manager is reversed,
        // runs the other way.
        requireView().findViewById<RecyclerView>(R.id.recyclerView1)?.smoothScrollToPosition(Integer.MAX_VALUE)

        requireView().findViewById<RecyclerView>(R.id.recyclerView2)?.smoothScrollToPosition(Integer.MAX_VALUE)
    }

    /**
     * 初始化两个列表及点击事件
     */
    private fun initRecyclerViews() {
        recyclerAdapter1 = AddFriendListAdapter()
        recyclerAdapter2 = AddFriendListAdapter()

        // Both strips use the same scroll speed value, but only the second passes reverseLayout
        // true, which makes the two strips move in opposite directions.
        requireView().findViewById<RecyclerView>(R.id.recyclerView1).also { recyclerView ->
            recyclerView.layoutManager = ScrollSpeedLinearLayoutManger(recyclerView.context, LinearLayoutManager.HORIZONTAL, false).apply {
                this.setScrollSpeed(100f)
            }
            recyclerView.adapter = recyclerAdapter1
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView2).also { recyclerView ->
            recyclerView.layoutManager = ScrollSpeedLinearLayoutManger(recyclerView.context, LinearLayoutManager.HORIZONTAL, true).apply {
                this.setScrollSpeed(100f)
            }
            recyclerView.adapter = recyclerAdapter2
        }
        // The click reports whether the coupon popup was showing at that moment, then opens chat
        // on the goddess tab.
        requireView().findViewById<TextView>(R.id.goView)?.setOnClickListener {
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("10624", "0001",
                    mapOf("key3" to freeCouponShown))
            ServiceAxis.instance.getService(IHostClientService::class.java)?.openChat(it.context, tabName = "goddess")
        }
        // The request is made after the view is inflated, so the popup views can be found when the
        // callback arrives.
        fetchFreeCoupon()
    }

    /**
     * 拉取免费券数据
     */
    private fun fetchFreeCoupon() {
        ServiceAxis.instance.getService(FreeCouponApi::class.java)?.getFreeCouponData(object : FreeCouponDataCallBack {
            @SuppressLint("StringFormatMatches")
            override fun getFreeCouponData(freeMinute: Int, freeTime: String) {
                // The callback can arrive after the dialog is dismissed or its view is destroyed,
                // and returning here keeps it from touching a missing view.
                if (!isAdded || view == null) return
                if (freeMinute > 0) {
                    freeCouponShown = true
                    view?.findViewById<ConstraintLayout>(R.id.free_coupon_pop_goddess)?.apply {
                        visibility = View.VISIBLE
                    }
                    view?.findViewById<Button>(R.id.free_coupon_btn_goddess)?.apply {
                        // For example, a freeMinute of 5 is formatted into free_coupon_pop_tips
                        // and becomes the button label.
                        text = getString(R.string.free_coupon_pop_tips, freeMinute)
                    }
                    startFreeCouponAnimation()
                } else {
                    freeCouponShown = false
                    view?.findViewById<ConstraintLayout>(R.id.free_coupon_pop_goddess)?.apply {
                        visibility = View.GONE
                    }
                    // Hiding the popup also stops any animation left from an earlier positive
                    // result.
                    requireView().findViewById<ConstraintLayout>(R.id.free_coupon_pop_goddess)!!.clearAnimation()
                }
            }
        })
    }

    /**
     * 开始免费券动画
     */
    private fun startFreeCouponAnimation() {
        ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("30337",
                "0002")
        val translateAnim = AnimationUtils.loadAnimation(context, R.anim.anim_free_coupon_pop_y)
        // Int.MAX_VALUE repeats in REVERSE mode make the popup move back and forth continuously
        // until its animation is cleared.
        translateAnim.repeatCount = Int.MAX_VALUE
        translateAnim.repeatMode = Animation.REVERSE
        // Any running animation is cleared before the new one starts, so a repeated call restarts
        // the movement from the beginning.
        view?.findViewById<ConstraintLayout>(R.id.free_coupon_pop_goddess)?.apply {
            clearAnimation()
        }
        view?.findViewById<ConstraintLayout>(R.id.free_coupon_pop_goddess)?.startAnimation(translateAnim)
    }

    override fun dismiss() {
        // This stops the endless popup animation when the dialog closes; if the view is already
        // null, nothing is cleared.
        super.dismiss()
        view?.findViewById<ConstraintLayout>(R.id.free_coupon_pop_goddess)?.apply {
            clearAnimation()
        }
    }
}
