/*
 * Shows a paged, pull-to-refresh list of anchors, filtered by a row of tags, and keeps it current
 * from view-model data and bus events. onViewCreated binds the views, subscribes to RxBus events
 * and then observes LiveCardViewModel and GroupChatViewModel, both taken from the activity. Pages
 * arrive through pageData in onPageData, which replaces the list on a first page (empty
 * categoryId) or appends to it otherwise, and stores the next cursor. Each loaded anchor is also
 * copied into all on a single-thread executor; status events update it there, and a handler
 * message redraws the list on the main thread. reqTagId records which tag a request was made for,
 * so a page that arrives after a tag switch is dropped.
 */
package com.dorvarex.guestclient.live

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.FreeCouponApi
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.event.FreeCouponDataCallBack
import com.dorvarex.callme.commonresource.event.AnchorStatusChangeEvent
import com.dorvarex.callme.commonresource.event.CancelFreeCouponDialogEvent
import com.dorvarex.callme.commonresource.event.CancelGoddessSelectEvent
import com.dorvarex.callme.commonresource.event.DeepLinkTabEvent
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.RecyclerViewFlingUtil
import com.dorvarex.callme.framework.util.ScreenUtil
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.framework.widget.recyclertablayout.RecyclerTabLayout
import com.dorvarex.callme.login.message.UnbindGoogleEvent
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.AnchorTagBean
import com.dorvarex.guestclient.bean.AnchorTagEntity
import com.dorvarex.guestclient.bean.MultiRoom
import com.dorvarex.guestclient.bean.MultiRoomVo
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.AnchorListAdapter
import com.dorvarex.guestclient.live.adapter.AnchorTagAdapter
import com.dorvarex.guestclient.live.adapter.IAnchorClickListener
import com.dorvarex.guestclient.live.adapter.IGroupCLickListener
import com.dorvarex.guestclient.live.adapter.LivePageData
import com.dorvarex.guestclient.match.FreePrivateCallCouponDialog
import com.dorvarex.guestclient.utils.NewGuidControler
import com.dorvarex.guestclient.viewmodel.GroupChatViewModel
import com.dorvarex.guestclient.viewmodel.LiveCardViewModel
import com.dorvarex.hostclient.IHostClientService
import com.dorvarex.live2.api.IMultiLiveService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.collections.mapOf
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.ToastUtil
import tv.athena.util.common.ScreenUtils
import tv.athena.util.common.SizeUtils
import tv.athena.util.NetworkUtils

/**
 * Acts as click listener for the anchor and group-party cards and as refresh/load-more listener of
 * refreshLayout, so the adapters and the refresh header call straight back into this class.
 */
class AnchorListFragment : BaseImmersionFragment(), IAnchorClickListener, IGroupCLickListener, OnRefreshLoadMoreListener {
    lateinit var rvAnchorList: RecyclerView
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var recyclerTabLayout: RecyclerTabLayout
    lateinit var ivSortMore: ImageView
    private var createRoomView: ImageView? = null

    lateinit var rootView: View

    /**
     * onPause disposes this when it is not already disposed; a disposed CompositeDisposable also
     * disposes anything added to it later.
     */
    private var compositeDisposable: CompositeDisposable? = null
    var anchorListAdapter: AnchorListAdapter? = null
    var liveCardViewModel: LiveCardViewModel? = null
        private set
    private var groupChatViewModel: GroupChatViewModel? = null
    /**
     * Paging cursor. Null or empty means the next response is a first page that replaces the list;
     * otherwise it holds the lastId of the previous page and the response is appended. onRefresh,
     * resetAndReload and clickBlank clear it.
     */
    private var categoryId: String? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Set when the first empty result triggers one automatic reload. Nothing in this class resets
     * it, so any later empty result just hides the loading dialog.
     */
    private var retried = false
    private var pageDisposable: Disposable? = null
    private var anchorTagAdapter: AnchorTagAdapter? = null
    private var tagName: String? = null
    private var tagKey: String? = null
    private var _freeCouponShow = true
    private var freeCouponDialog: FreePrivateCallCouponDialog? = null
    private var freecoTag: String? = null
    /**
     * Passed to loadAnchorCards. It starts true, is cleared once tags arrive in onAnchorTags, and
     * onRefresh sets it again only on the recommend tab.
     */
    private var refreshFlag = true
    /**
     * Read from preferences in initEvent. When true (and neither package check on BasicConfig
     * holds), the free-coupon dialog waits for CancelGoddessSelectEvent instead of opening on the
     * first page.
     */
    private var showGoddessSelect = true

    /**
     * Holds the recommend entry with id -1 first, followed by the server tags. onAnchorTags
     * rebuilds it each time, and it is handed to MoreAnchorTagFragment.
     */
    private val anchorTags = ArrayList<AnchorTagBean>()
    /**
     * -1 selects the recommend tab. Only on that tab are the party-room card inserted and the
     * create-room info loaded.
     */
    private var currentTagId = -1
    /**
     * Copied from currentTagId by loadAnchorsAllowRefresh at request time and compared again in
     * onPageData.
     */
    private var reqTagId = -1
    /**
     * Stays false until the fetchFreeCoupon callback reports a positive freeMinute.
     */
    private var freeCouponEnabled = false

    @Volatile
    private var all = ArrayList<AnchorBean>()
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * fragment, which is where message 1001 is handled.
     */
    private var handler: Handler = FragmentHandler(this)
    /**
     * One worker thread, so the clear queued by onRefresh always runs before the additions queued
     * by later pages.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Holds the freeMinute value from fetchFreeCoupon and is passed to
     * FreePrivateCallCouponDialog.newInstance.
     */
    private var sex: Int? = 0

    /**
     * Used both to save the tag list in onAnchorTags and to read it back in restoreLocalTags.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    /**
     * 初始化
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        AnchorFlavorHelper.initFlavorImmersionBar(this)
    }

    /**
     * let just returns the inflated view. Passing false means the layout is not attached to
     * container here; the fragment manager attaches it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = let{
        LogHelper.i(TAG, "onCreateView")
        inflater.inflate(R.layout.fragment_anchor_list, container, false)
    }

    /**
     * Each time the fragment becomes visible again, it sends the same page event as onResume with
     * the current tagName, then retries the create-room tip.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            ServiceAxis.getService(IEventReporter::class.java)?.apply {
                val bus = mapOf("key2" to NewGuidControler.getGuidValue(), "key3" to tagName)
                reportEvent("10010", "0002", bus)
            }
            tryShowCreateRoomTips()
        }
        // 切换
        AnchorFlavorHelper.hideFloatFlavor(this, hidden)
    }

    /**
     * Exposes the tag adapter, which may be null before bindViews has run.
     */
    fun getAnchorTagAdapter() = anchorTagAdapter

    /**
     * bindViews must run first, because initEvent and observeViewModel both use the lateinit views
     * it assigns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.bindViews()
        initEvent()
        observeViewModel()
    }

    private fun View.bindViews() {
        rvAnchorList = findViewById(R.id.rv_anchor_list)
        refreshLayout = findViewById(R.id.refresh_layout)
        recyclerTabLayout = findViewById(R.id.recycler_tab_layout)
        ivSortMore = findViewById(R.id.iv_sort_more)
        createRoomView = findViewById(R.id.create_room)
        this@AnchorListFragment.rootView = this

        RecyclerViewFlingUtil.setMaxFlingVelocity(rvAnchorList, 0.5f)

        AnchorFlavorHelper.initRecyclerView(this@AnchorListFragment)
        // The default tagName matches the default currentTagId of -1, the recommend tab.
        tagName = BasicConfig.getInstance().getAppContext().resources.getString(R.string.anchor_recommend)
        refreshLayout.setOnRefreshLoadMoreListener(this@AnchorListFragment)
        refreshLayout.setEnableOverScrollBounce(false)

        anchorTagAdapter = AnchorTagAdapter().apply {
            setListener(object : AnchorTagAdapter.IListener {
                override fun onClick(bean: AnchorTagBean?, position: Int) {
                    // isRefreshing is also true during load-more, so a tag tap is refused with a
                    // toast while any request is shown as running.
                    if (isRefreshing()) {
                        ToastUtil.showToast(R.string.on_refresh_hint, 0)
                        return
                    }

                    recyclerTabLayout.setCurrentItem(position, false)
                    // Tapping the tag that is already selected only moves the tab. A different id
                    // resets the cursor and starts a refresh for the new tag.
                    if (bean != null && currentTagId != bean.id) {
                        currentTagId = bean.id
                        tagName = bean.name
                        resetAndReload()
                    }
                }
            })
        }.also {
            recyclerTabLayout.setTabAdapter(it)
        }

        // Shows the tags saved by the last onAnchorTags while the server list is still loading.
        restoreLocalTags()

        ivSortMore.setOnClickListener {
            showMoreTags()
        }

        // The start-room dialog opens only when the service, the activity, the last
        // userAddLiveData value and its roomTypeConf are all present; otherwise the tap does
        // nothing.
        createRoomView?.setOnClickListener {
            ServiceAxis.getService(IMultiLiveService::class.java)?.let { mls ->
                val context = activity ?: return@setOnClickListener
                val vo = groupChatViewModel?.userAddLiveData?.value ?: return@setOnClickListener
                vo.roomTypeConf?.let {
                    mls.showStartMultiLiveRoomDialog(context, it)
                }
            }
        }

        AnchorFlavorHelper.initFlavorView(this@AnchorListFragment)
    }

    /**
     * Reads back the JSON list that onAnchorTags writes under ANCHOR_TAGS_KEY. An empty value
     * means nothing is saved, and the adapter is left as it is.
     */
    private fun restoreLocalTags() {
        val localTagListJson = MultiProcessSharedPref.getInstance().getString(ANCHOR_TAGS_KEY, "")
        if (!TextUtils.isEmpty(localTagListJson)) {
            LogHelper.e(TAG, "showLocalTags localTagListJson => $localTagListJson")
            // The anonymous TypeToken subclass keeps the ArrayList<AnchorTagBean> element type,
            // which a plain class literal would lose to erasure.
            val list = gson.fromJson<ArrayList<AnchorTagBean>>(localTagListJson!!, object : TypeToken<ArrayList<AnchorTagBean>>() {}.type)
            anchorTagAdapter?.setTags(list)
            anchorTagAdapter?.notifyDataSetChanged()
        }

    }

    private fun observeViewModel() {
        MultiProcessSharedPref.getInstance().putBoolean("need_get_video_url", false)
        // Both view models are scoped to the activity, so their LiveData outlives this fragment's
        // view and already holds its last value when observed again.
        liveCardViewModel = activity!!.run {
            ViewModelProviders.of(this).get(LiveCardViewModel::class.java)
        }.apply model@{
            pageData.observe(this@AnchorListFragment, Observer {
                onPageData(it)
            })

            anchorTag.observe(this@AnchorListFragment, Observer {
                onAnchorTags(it)
            })

            anchorTagWithIndex.observe(this@AnchorListFragment, Observer {
                onTagSelected(it)
            })

            onTagsLoading.observe(this@AnchorListFragment, Observer {
                // Tags starting to load close an open more-tags panel.
                if (it == true) hideMoreTags()
            })

            freeCouponList.observe(this@AnchorListFragment, Observer {
                anchorListAdapter?.addCoupon(it)
            })

            promotions.observe(this@AnchorListFragment, Observer {
                anchorListAdapter?.setPromotions(it)
            })

            multiRoomEntrance.observe(this@AnchorListFragment, Observer {
                // The entrance card goes into the list first. Coupons are then added again, but
                // only when a coupon list has already arrived and the adapter exists.
                val bean = it ?: return@Observer

                onBeanUpdated(bean)
                val adapter = anchorListAdapter ?: return@Observer
                val couponList = this@model.freeCouponList.value ?: return@Observer
                adapter.addCoupon(couponList)
            })

            anchorClickEvent.observe(this@AnchorListFragment, Observer {
                // A click event scrolls back to the top only when the list has items and no
                // refresh or load-more is running.
                if (it == true && anchorListAdapter?.isEmpty() == false && !isRefreshing()) {
                    rvAnchorList.scrollToPosition(0)
                }
            })
        }

        // If a sticky DeepLinkTabEvent is pending, loadFirstPage is skipped and the stickies are
        // removed. The load is then left to the DeepLinkTabEvent subscriber from initEvent, which
        // calls onRefresh.
        if (RxBus.getDefault().getSticky(DeepLinkTabEvent::class.java) == null) {
            loadFirstPage()
        } else
        {
            RxBus.getDefault().removeSticky(DeepLinkTabEvent::class.java)
            RxBus.getDefault().removeAllSticky()
        }

        reportNewUser()
        groupChatViewModel = activity!!.run {
            ViewModelProviders.of(this).get(GroupChatViewModel::class.java)
        }.apply {
            multiRoomLiveData.observe(this@AnchorListFragment, Observer {
                // A null value still opens the group chat list, with an empty MultiRoomVo.
                context?.let { context ->
                    val mrv = it ?: MultiRoomVo("", ArrayList<MultiRoom>())
                    GroupChatListActivity.start(context, mrv)
                }
            })

            userAddLiveData.observe(this@AnchorListFragment, Observer {
                // boolVal true shows the create-room button and tries its one-time tip; false
                // hides the button.
                if (it.boolVal) {
                    if (createRoomView?.visibility != View.VISIBLE) {
                        createRoomView?.visibility = View.VISIBLE
                    }
                    tryShowCreateRoomTips()
                } else {
                    createRoomView?.visibility = View.GONE
                }
            })
        }

        fetchFreeCoupon()
    }

    private fun onPageData(pageData: LivePageData?) {
        if (!isAdded || isDetached)
            return
        // Both spinners are stopped before the tag check, so even a dropped page ends the
        // indicator.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // Drops pages for a tag that is no longer selected. For example, a request goes out for
        // tag 5 (reqTagId 5), then the user picks tag 7: currentTagId is 7, the two differ, and
        // the list is not touched.
        if (reqTagId != currentTagId)
            return
        // A null first page clears the list. A null page during load-more leaves both the list and
        // the cursor as they are.
        if (pageData == null) {
            if (TextUtils.isEmpty(categoryId))
                anchorListAdapter?.setAnchors(null)
        } else {
            if (TextUtils.isEmpty(categoryId)) {
                anchorListAdapter?.setAnchors(pageData.anchorList)
                // The party-room card is asked for with each first page (the load and each
                // refresh); onBeanUpdated puts it on the recommend tab's list.
                liveCardViewModel?.fetchMultiRoomEntrance()
                if (!BasicConfig.getInstance().isDebuggable)
                    refreshCreateRoom()
            } else {
                anchorListAdapter?.addAnchors(pageData.anchorList)
            }
            LogHelper.w(TAG, "${pageData.anchorList.size}")
            // Queued after any clear from onRefresh on the same single thread, so all ends up
            // holding only the pages loaded since that refresh.
            executor.execute {
                all.addAll(pageData.anchorList)
                LogHelper.w(TAG, "all------" + all.size)
            }
            // If lastId comes back empty, the next load counts as a first page again and replaces
            // the list.
            categoryId = pageData.lastId
        }
        // Refresh and load-more are both switched off while the list is empty; clickBlank and
        // resetAndReload switch refresh back on.
        refreshLayout.setEnableRefresh(!anchorListAdapter!!.isEmpty())
        refreshLayout.setEnableLoadMore(!anchorListAdapter!!.isEmpty())
        // One automatic retry with the same cursor. The loading dialog stays up until a non-empty
        // result or the second empty one.
        if (anchorListAdapter!!.isEmpty() && !retried) {
            retried = true
            loadAnchorsAllowRefresh()
        } else {
            hideLoading()
            // Here the coupon dialog is requested only when the goddess-select step is off or one
            // of the two package checks holds. Otherwise the CancelGoddessSelectEvent subscription
            // in initEvent requests it.
            if (!showGoddessSelect || BasicConfig.getInstance().isKimuGpPackage || BasicConfig.getInstance().isKimuDatingPackage) {
                fetchFreeCouponDialog()
            }
            rvAnchorList.visibility = View.VISIBLE
        }
    }

    /**
     * The recommend tab (id -1) always comes first. With no server tags the row holds only that
     * entry and the more button is hidden. The result is saved for restoreLocalTags.
     */
    private fun onAnchorTags(entity: AnchorTagEntity?) {
        if (isDetached || !isAdded) return

        // After the tags have arrived, later loads send refreshFlag false until onRefresh on the
        // recommend tab sets it again.
        refreshFlag = false
        anchorTags.clear()
        anchorTags.add(AnchorTagBean(-1, resources.getString(R.string.anchor_recommend)))
        val list = entity?.list
        if (list == null || list.isEmpty()) {
            ivSortMore.visibility = View.GONE
        } else {
            anchorTags.addAll(list)
            ivSortMore.visibility = View.VISIBLE
        }

        anchorTagAdapter?.setTags(anchorTags)
        anchorTagAdapter?.notifyDataSetChanged()
        MultiProcessSharedPref.getInstance().putString(ANCHOR_TAGS_KEY, gson.toJson(anchorTags))
    }

    /**
     * The panel is closed even when the selection is refused. A pair whose first is null still
     * passes the id check (null never equals an Int), keeps currentTagId, sets tagName to "",
     * moves the tab and reloads.
     */
    private fun onTagSelected(pair: Pair<AnchorTagBean?, Int>?) {
        hideMoreTags()
        if (isRefreshing()) {
            ToastUtil.showToast(R.string.on_refresh_hint, 0)
            return
        }
        if (pair == null || pair.first?.id == currentTagId) return

        currentTagId = pair.first?.id ?: currentTagId
        tagName = pair.first?.name ?: ""
        recyclerTabLayout.setCurrentItem(pair.second)
        resetAndReload()
    }

    // Waits for the create-room button to be laid out before showing its tip.
    private fun tryShowCreateRoomTips() {
        // A hidden fragment shows no tip; onHiddenChanged calls this again when it becomes
        // visible.
        if (isHidden) return

        val vo = groupChatViewModel?.userAddLiveData?.value
        if (vo != null && vo.boolVal) {
            createRoomView?.post {
                // The posted block runs later, so the fragment may no longer be active by then.
                if (!isFragmentActive()) return@post
                showCreateRoomTips()
            }
        }
    }

    private fun showCreateRoomTips() {
        // Once the flag is stored below, the tip is never requested again.
        if (MultiProcessSharedPref.getInstance().getBoolean("has_shown_create_room_tips", false)) return

        createRoomView?.let {
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            val dp10 = SizeUtils.dip2px(10f)
            val dp12 = SizeUtils.dip2px(12f)
            // width is the space to the right of the button minus 10dp, and height is the button's
            // top minus the status bar minus 12dp. For example, screen 1080, x 900, button width
            // 120 and dp10 30 give 30; y 200, status bar 60 and dp12 36 give 104.
            val width = ScreenUtils.getScreenWidth() - location[0] - it.width - dp10
            val height = location[1] - ScreenUtil.getStatusBarHeight() - dp12
            ServiceAxis.getService(IHostClientService::class.java)?.showCreateMyRoomDialog(it.context, width, height, getString(R.string.create_my_party))

            MultiProcessSharedPref.getInstance().putBoolean("has_shown_create_room_tips", true)
        }
    }

    private fun fetchFreeCoupon() {
        ServiceAxis.getService(FreeCouponApi::class.java)?.getFreeCouponData(object :
            FreeCouponDataCallBack {
            @SuppressLint("StringFormatMatches")
            override fun getFreeCouponData(freeMinute: Int, freeTime: String) {
                // The callback may arrive after the fragment has gone, in which case it is
                // ignored.
                if (!isFragmentActive()) return

                if (freeMinute > 0) {
                    freeCouponEnabled = true
                    sex = freeMinute
                    // An empty freeTime keeps any earlier freecoTag.
                    if (freeTime.isNotEmpty()) {
                        freecoTag = freeTime
                    }
                } else {
                    freeCouponEnabled = false
                }
            }
        })
    }

    /**
     * The entrance card is inserted only on the recommend tab and only when its show is 1.
     */
    private fun onBeanUpdated(it: AnchorBean) {
        if (currentTagId == -1) {
            it.multiRoomEntrance?.let { mre ->
                if (mre.show == 1) {
                    LogHelper.w(TAG, "attachGroupChatEntrance anchorBean = $it")
                    anchorListAdapter?.insertGroupChat(it)
                }
            }
        }
    }

    /**
     * The create-room info is loaded only for the recommend tab.
     */
    private fun refreshCreateRoom() {
        if (currentTagId == -1) {
            groupChatViewModel?.loadUserAddInfo()
        }
    }

    private fun initEvent() {
        LogHelper.w(TAG, "initEvent")
        val deepLinkTabEventDis = RxBus.getDefault().observe(DeepLinkTabEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {

            LogHelper.e(TAG, "DeepLinkTabEvent deepLinkPara ${it.anchorTag}")
            // The tag key is kept even when the fragment is not attached, and it is sent with
            // every later loadAnchorCards call.
            tagKey = it.anchorTag
            if (!isDetached && isAdded){
                LogHelper.e(TAG, "DeepLinkTabEvent refreshDataForCategory with deepLinkPara")
                if (anchorTags.size > 0)
                {
                    // Moves the tab row back to the first entry, the recommend tab, when tags
                    // exist.
                    recyclerTabLayout.setCurrentItem(0)
                }
                currentTagId = -1
                tagName = BasicConfig.getInstance().getAppContext().resources.getString(R.string.anchor_recommend)
                // Calls onRefresh directly, which clears all and the cursor and loads the
                // recommend tab with the new tagKey.
                onRefresh(refreshLayout)
                RxBus.getDefault().removeSticky(DeepLinkTabEvent::class.java)
                RxBus.getDefault().removeAllSticky()
            }
        }
        addDisposable(deepLinkTabEventDis)

        val unbindGoogleDis = RxBus.getDefault().observe(UnbindGoogleEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Reloads with the current cursor, so after pages have been loaded this asks for the
            // next page instead of the first.
            loadAnchorsAllowRefresh()
        }
        addDisposable(unbindGoogleDis)

        val statusDis = RxBus.getDefault().observe(AnchorStatusChangeEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (it == null) return@subscribe
            onStatusChange(it)
            LogHelper.w(TAG, "$it")
        }
        addDisposable(statusDis)


        showGoddessSelect = MultiProcessSharedPref.getInstance().getBoolean("key_show_goddess_select", true)
        if (showGoddessSelect && !BasicConfig.getInstance().isKimuGpPackage && !BasicConfig.getInstance().isKimuDatingPackage) {
            // This subscription has no observeOn, so its handler runs on the thread that posts the
            // event.
            val cancelGoddessSelectDisposable = RxBus.getDefault().observe(CancelGoddessSelectEvent::class.java).subscribe {
                LogHelper.e(TAG, "CancelGoddessSelectEvent")
                fetchFreeCouponDialog()
                AnchorFlavorHelper.initFlavorImmersionBar(this)
            }
            addDisposable(cancelGoddessSelectDisposable)
        } else {
            fetchFreeCouponDialog()
        }
    }

    private fun fetchFreeCouponDialog() {
        // Reads the preference again on every call, so a change stored elsewhere takes effect on
        // the next call.
        if (!isAdded || isDetached) return
        _freeCouponShow = MultiProcessSharedPref.getInstance().getBoolean("key_free_coupon_show", true)
        if (_freeCouponShow && freeCouponEnabled) {
            // The dialog is created once and reused for later calls.
            if (freeCouponDialog == null) {
                // freeCouponEnabled only becomes true in the same callback that assigns sex a
                // positive freeMinute.
                freeCouponDialog = FreePrivateCallCouponDialog.newInstance("from_goddess", sex!!, freecoTag ?: "")
            }
            freeCouponDialog?.show(this@AnchorListFragment)
            val cancelFreeCouponDialogDisposable = RxBus.getDefault().observe(CancelFreeCouponDialogEvent::class.java).subscribe {
                LogHelper.e(TAG, "CancelFreeCouponDialogEvent")
                groupChatViewModel?.showFreeCouponEvent()
            }
            addDisposable(cancelFreeCouponDialogDisposable)
        } else {
            groupChatViewModel?.showFreeCouponEvent()
        }
    }

    /**
     * Each entry maps a uid to a status under event.serverTime. For example, with a bean
     * statusTime of 100, an event at 90 breaks out of the inner loop and skips that uid, while an
     * event at 120 sets statusTime to 120 and flags a change only if the status differs.
     */
    private fun onStatusChange(event: AnchorStatusChangeEvent) {
        if (event.anchorStatusList.size == 0)
            return
        LogHelper.w(TAG, "status----change")
        executor.execute {
            var hasChange = false
            for ((key, value) in event.anchorStatusList) {
                for (bean in all) {
                    if (key == bean.uid) {
                        if (event.serverTime < bean.statusTime) {
                            break
                        }

                        bean.statusTime = event.serverTime
                        if (value != bean.status) {
                            bean.status = value
                            hasChange = true
                        }
                    }
                }
            }
            // A redraw is posted only when some status actually changed; FragmentHandler acts on
            // what 1001.
            if (hasChange) {
                val msg = Message.obtain()
                msg.what = 1001
                handler.sendMessage(msg)
            }
        }
    }

    override fun onResume() {
        LogHelper.i(TAG, "onResume")
        super.onResume()
        ServiceAxis.getService(IEventReporter::class.java)?.apply {
            val bus = mapOf("key2" to NewGuidControler.getGuidValue(), "key3" to tagName)
            reportEvent("10010", "0002", bus)
        }
        // The tip check is repeated on resume because the button's position and visibility may
        // only be known by now.
        tryShowCreateRoomTips()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After shutdown, tasks already queued still finish, but any further execute call is
        // rejected.
        executor.shutdown()
    }

    private fun reportNewUser() {
        // Reported only once: the flag is cleared right after the first report.
        if (MultiProcessSharedPref.getInstance().getBoolean("key_report_new_user", true)) {
            ServiceAxis.getService(IEventReporter::class.java)?.apply {
                reportEvent("30001", "0003", null)
            }
            MultiProcessSharedPref.getInstance().putBoolean("key_report_new_user", false)
        }
    }

    private fun showMoreTags() {
        // Passes the selected position, or -1 without an adapter. The tag string must match the
        // one hideMoreTags looks up.
        val allTagsFragment = MoreAnchorTagFragment.newInstance(anchorTagAdapter?.getSelectedPosition() ?: -1, anchorTags)
        // commitNowAllowingStateLoss runs the transaction at once, so the panel exists when this
        // returns, even after state has been saved.
        childFragmentManager
            .beginTransaction()
            .add(R.id.fl_anchor_tag, allTagsFragment, "AllAnchorTagFragment")
            .commitNowAllowingStateLoss()
        ServiceAxis.getService(IEventReporter::class.java)?.apply {
            reportEvent("10020", "0002", hashMapOf<String, Any?>())
        }
    }

    private fun hideMoreTags() {
        childFragmentManager.findFragmentByTag("AllAnchorTagFragment")?.let {
            childFragmentManager
                .beginTransaction()
                .remove(it)
                .commitNowAllowingStateLoss()
        }
    }

    override fun onPause() {
        LogHelper.i(TAG, "onPause")
        super.onPause()
        if (compositeDisposable != null && !compositeDisposable?.isDisposed!!) {
            compositeDisposable?.dispose()
        }
        pageDisposable?.dispose()
    }

    private fun loadFirstPage() {
        // The dialog stays up until onPageData receives a non-empty page or the second empty
        // result.
        showLoading()
        loadAnchorsAllowRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 123) {
            hideLoading()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder().canceledOnTouchOutside(false).build()
            // Any key press reported by the dialog finishes the whole activity, not just the
            // dialog.
            loadingDialog?.setOnKeyDownListener { dialog, keyCode, event -> activity?.finish() }
        }
        // A second call while the dialog is already showing does nothing.
        if (loadingDialog != null && loadingDialog?.isDialogShowing() == false) {
            loadingDialog?.show(this@AnchorListFragment)
        }
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * reqTagId must be set before the request goes out, so onPageData can tell whether the answer
     * still fits the current tag.
     */
    fun loadAnchorsAllowRefresh() {
        reqTagId = currentTagId
        liveCardViewModel?.loadAnchorCards(categoryId, currentTagId, tagKey, refreshFlag)
    }

    override fun clickAnchor(position: Int, bean: AnchorBean) {
        ServiceAxis.getService(IPersonalPageService::class.java)?.apply {
            toPersonalPage(this@AnchorListFragment.context!!, bean.uid)
        }
        ServiceAxis.getService(IEventReporter::class.java)?.apply {
            reportEvent("10400", "0001", mapOf("key1" to bean.uid))
        }
    }

    override fun clickBlank() {
        // Same as resetAndReload but without scrolling, used when the empty list is tapped.
        categoryId = null
        refreshLayout.setEnableRefresh(true)
        refreshLayout.autoRefresh()
    }


    override fun clickVideoCallBtn(position: Int, bean: AnchorBean) {
        activity?.let {
            ServiceAxis.getService(IGuestClientService::class.java)?.apply {
                startInviteLiveRoomActivity(it, bean.uid, bean.nickname, 7, true)
            }
            ServiceAxis.getService(IEventReporter::class.java)?.apply {
                reportEvent("10441", "0001", mapOf("key2" to bean.uid))
            }
        }
    }

    override fun clickGroupParty() {
        if (!NetworkUtils.isConnected(context)) {
            ToastUtil.showShort(R.string.network_error)
            return
        }
        ServiceAxis.getService(IEventReporter::class.java)?.apply {
            reportEvent("16004", "0001")
        }
        // The cost comes from the last entrance bean and defaults to 0 when there is none; for
        // example, a payCount of 30 checks whether 30 coins are available.
        val payCount = liveCardViewModel?.multiRoomEntrance?.value?.multiRoomEntrance?.payCount?.toLong() ?: 0L

        val walletApi = ServiceAxis.getService(WalletApi::class.java)
        // Without a WalletApi service the lookup in the else branch is also null, so only the
        // report is sent.
        if (walletApi != null && walletApi.isCoinsEnough(payCount)) {
            groupChatViewModel?.loadMultiRoomList()
        } else {
            ServiceAxis.getService(WalletApi::class.java)?.showRechargeCoinsDialog(childFragmentManager, 10, payCount, object : CoinsChargeListener {
                override fun onPaySuccess() {
                    // After a successful recharge the room list is loaded, just as in the
                    // enough-coins case.
                    groupChatViewModel?.loadMultiRoomList()
                }

                override fun onPayFail(code: Int, failReason: String?) {}
                override fun onDisMiss() {}
            }, getString(R.string.group_match, payCount))
        }
    }

    fun resetAndReload() {
        // Clearing the cursor makes the refresh that follows replace the list; autoRefresh fires
        // onRefresh through the listener.
        categoryId = null
        refreshLayout.setEnableRefresh(true)
        refreshLayout.autoRefresh()
        rvAnchorList.scrollToPosition(0)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The clear is queued on the executor, so it runs before the additions from the page this
        // refresh loads.
        executor.execute { all.clear() }
        categoryId = null
        if (currentTagId == -1) {
            refreshFlag = true
        }
        loadAnchorsAllowRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Keeps categoryId, so the request asks for the page after the last one.
        loadAnchorsAllowRefresh()
    }

    private fun isRefreshing(): Boolean {
        // Counts every non-idle state, load-more included, as refreshing.
        return refreshLayout.state != RefreshState.None
    }

    companion object {

        private const val TAG = "AnchorListFragment"

        /**
         * Preference key holding the last tag list as JSON.
         */
        private const val ANCHOR_TAGS_KEY = "key_goddess_tags"

        /**
         * Holds the fragment weakly, so a pending message does not keep a destroyed fragment
         * alive; a cleared reference makes the message a no-op.
         */
        private class FragmentHandler(fragment: AnchorListFragment) : Handler() {
            private val ref = WeakReference(fragment)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 1001) {
                    ref.get()?.run {
                        // setAnchors replaces the whole list with all, so the party-room card is
                        // inserted again afterwards on the recommend tab.
                        anchorListAdapter?.setAnchors(all)
                        liveCardViewModel?.multiRoomEntrance?.value?.let {
                            onBeanUpdated(it)
                        }
                    }
                }
            }
        }
    }

}
