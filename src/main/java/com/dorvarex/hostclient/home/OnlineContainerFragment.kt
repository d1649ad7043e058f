/*
 * Hosts a two-page ViewPager with a sliding tab strip, a create-room button and a draggable
 * floating group-message window. onViewCreated runs setupViews and then setupObservers. setupViews
 * links tabs and pager in both directions and builds the floating window. setupObservers reacts to
 * RxBus page-switch events and to an activity-scoped OnlineViewModel, whose multiRoomUserAdd value
 * decides whether the create-room button shows and also feeds that button's click handler. The
 * floating window follows the fragment's hidden state and is dismissed when the view is destroyed.
 */
package com.dorvarex.hostclient.home

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.dorvarex.callme.commonresource.dialog.TipsDialog
import com.dorvarex.callme.commonresource.entity.MultiRoomUserAddVO
import com.dorvarex.callme.commonresource.event.MutableIntEvent
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.ScreenUtil
import com.dorvarex.callme.framework.widget.FloatingWindow
import com.dorvarex.callme.framework.widget.flycotablayout.SlidingTabLayout
import com.dorvarex.callme.framework.widget.flycotablayout.listener.OnTabSelectListener
import com.dorvarex.hostclient.OnlineViewModel
import com.dorvarex.hostclient.R
import com.dorvarex.hostclient.adapter.OnlinePagerAdapter
import com.dorvarex.hostclient.adapter.OnlineTabTittleBean
import com.dorvarex.live2.api.IMultiLiveService
import com.gyf.immersionbar.ImmersionBar
import com.im.api.IIMUI

import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.core.axis.Axis

import tv.athena.util.common.SizeUtils

class OnlineContainerFragment : BaseImmersionFragment() {

    /**
     * Built in setupViews only when an activity is present; onHiddenChanged shows and hides it,
     * and onDestroyView dismisses it and clears it so a recreated view builds a new one.
     */
    private var floatingWindow: FloatingWindow? = null
    private var adapter: OnlinePagerAdapter? = null
    /**
     * Assigned only at the end of setupObservers; until then create-room clicks find no value and
     * do nothing.
     */
    private var viewModel: OnlineViewModel? = null
    private var createRoomView: ImageView? = null

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_online_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews(view)
        setupObservers()
    }

    private fun setupViews(view: View) {
        createRoomView = view.findViewById(R.id.create_room)
        // createRoomView is already assigned, but if the fragment is not attached, all tab, pager
        // and floating window wiring below is skipped.
        if (isDetached || !isAdded) return
        // Tab clicks move the pager, and the page listener further down moves the tab, so a swipe
        // or a tap leaves both showing the same index.
        view.findViewById<SlidingTabLayout>(R.id.online_tab_layout).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view.findViewById<ViewPager>(R.id.view_pager).currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        val titles: Array<String> = arrayOf(
            getString(R.string.common_res_tab_paid),
            getString(R.string.common_res_tab_all)
        )
        // Index 0 is the paid page ("secondPageId") and index 1 is the all page ("firstPageId");
        // the titles array uses the same order so each label matches its page.
        adapter = OnlinePagerAdapter(context!!, childFragmentManager).apply {
            updateTabs(
                mutableListOf<OnlineTabTittleBean>().apply {
                    add(
                        OnlineTabTittleBean(
                            "secondPageId",
                            titles[0]
                        )
                    )
                    add(
                        OnlineTabTittleBean(
                            "firstPageId",
                            titles[1]
                        )
                    )
                }
            )
        }
        view.findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        view.findViewById<SlidingTabLayout>(R.id.online_tab_layout)
            .setViewPager(
                view.findViewById<ViewPager>(R.id.view_pager),
                titles
            )
        view.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                view.findViewById<SlidingTabLayout>(R.id.online_tab_layout).currentTab = position
            }
        }
        )
        // Only tab 0, the paid tab, gets an info icon with a 4dp start margin; tapping it opens a
        // tip below the icon.
        view.findViewById<SlidingTabLayout>(R.id.online_tab_layout)?.getTabView(0)?.let {
            it.visibility = View.VISIBLE
            it.setImageResource(R.drawable.ic_paid_faq)
            (it.layoutParams as ViewGroup.MarginLayoutParams).let { lp ->
                lp.marginStart = SizeUtils.dp2px(4f)
                it.layoutParams = lp
            }
            it.setOnClickListener {
                it.context.let { context ->
                    val location = IntArray(2)
                    it.getLocationOnScreen(location)
                    // The tip's x is the icon's horizontal centre on screen shifted 64dp left. For
                    // example, an icon at screen x 300 that is 40px wide, with 64dp equal to
                    // 192px, gives 300 + 20 - 192 = 128. The y value is the icon's bottom edge
                    // relative to its parent.
                    val x = location[0] + it.width / 2 - SizeUtils.dp2px(64f)
                    val y = it.bottom
                    TipsDialog.show(
                        context,
                        x,
                        y,
                        resources.getString(R.string.online_tab_paid_tip),
                        0L
                    )
                }
            }

        }
        createRoomView?.apply {
            setOnClickListener {
                // The dialog opens only when the service, the activity and the latest roomTypeConf
                // are all non-null; otherwise the click is silently ignored.
                Axis.getService(IMultiLiveService::class.java)?.let { multiLiveService ->
                    activity?.let { activity ->
                        viewModel?.multiRoomUserAdd?.value?.roomTypeConf?.let {
                            multiLiveService.showStartMultiLiveRoomDialog(activity, it)
                        }
                    }
                }
            }
        }
        activity?.let {
            // The window is anchored at bottom-end, raised 58dp, and can be dragged; tapping it
            // opens the group-send screen through the IIMUI service.
            this.floatingWindow = FloatingWindow.Builder(it)
                .setLayoutId(R.layout.group_send_message_view)
                .setPosition(
                    Gravity.END or Gravity.BOTTOM,
                    0,
                    SizeUtils.dp2px(58f)
                )
                .setInitListener(object : FloatingWindow.InitListener {
                    override fun onInit(initView: View) {
                        initView.setOnClickListener {
                            Axis.getService(IIMUI::class.java)
                                ?.startGroupSendActivity(context)
                        }
                    }

                })
                .setDraggable(true)
                .build()
            this.floatingWindow?.show()
        }
    }

    private fun showCreateRoomButton() {
        createRoomView?.visibility = View.VISIBLE
        createRoomView?.let {
            // Posting defers the tip until after layout, so getLocationOnScreen and height return
            // measured values when the tip is positioned.
            it.post {
                showCreateRoomTips()
            }
        }
    }

    // Shows the create-room tip above the button only once
    private fun showCreateRoomTips() {
        // The flag is kept in multi-process shared preferences, so once it is true the tip is
        // never shown again from any process.
        if (MultiProcessSharedPref.getInstance().getBoolean("has_shown_create_room_tips", false)) {
            return
        }
        createRoomView?.apply {
            val location = IntArray(2)
            getLocationOnScreen(location)
            val margin = SizeUtils.dp2px(0f)
            val padding = SizeUtils.dp2px(12f)
            // The tip sits above the button: its top on screen, minus its height, the status bar
            // height and 12dp of padding. For example, top 1800, height 150, status bar 72 and
            // padding 36 give y = 1542. The x value passed is -dp2px(0f).
            val y = location[1] - height - ScreenUtil.getStatusBarHeight() - padding
            CreateRoomDialog.show(context, -margin, y, getString(R.string.create_my_party))
            // The flag is written right after the show call, so the tip counts as seen even if the
            // user dismisses it at once.
            MultiProcessSharedPref.getInstance().putBoolean("has_shown_create_room_tips", true)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Keeps the window from floating over other screens while this fragment is hidden through
        // a fragment transaction.
        if (hidden) {
            floatingWindow?.hide()
        } else {
            floatingWindow?.show()
        }
    }

    private fun setupObservers() {
        // A null event value falls back to page 1, the all page. Removing the sticky event after
        // handling it stops the same switch from being replayed to later subscribers.
        val disposable = RxBus.getDefault().observe(MutableIntEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
                view!!.findViewById<ViewPager>(R.id.view_pager).currentItem =
                    event?.value ?: 1
                RxBus.getDefault().removeSticky(MutableIntEvent::class.java)
            }
        addDisposable(disposable)
        activity?.let {
            ViewModelProviders.of(it)
                .get(OnlineViewModel::class.java).let { onlineViewModel ->
                    onlineViewModel.switchToFirstTab.observe(viewLifecycleOwner, Observer<Boolean> {
                        view!!.findViewById<SlidingTabLayout>(R.id.online_tab_layout)
                            .currentTab = 0
                    })
                    onlineViewModel.multiRoomUserAdd.observe(viewLifecycleOwner, Observer<MultiRoomUserAddVO> { vo ->
                        if (vo.boolVal) {
                            showCreateRoomButton()
                        } else {
                            createRoomView?.visibility = View.GONE
                        }
                    })
                    // The fetch is requested only after both observers are attached to the view
                    // lifecycle.
                    onlineViewModel.fetchMultiRoomUserAddInfo()
                    viewModel = onlineViewModel
                }
        }
    }

    override fun onDestroyView() {
        // The window is dismissed before super runs and then nulled, so an onHiddenChanged call
        // after this point does nothing.
        floatingWindow?.dismiss()
        floatingWindow = null
        super.onDestroyView()
    }

    companion object {
    }
}
