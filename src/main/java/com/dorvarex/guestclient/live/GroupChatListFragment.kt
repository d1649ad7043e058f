/*
 * Shows multi-person live rooms in a two-column grid, paged through GroupChatViewModel, and lets
 * the user enter a room, pay first when entry costs coins, or open a dialog to start a room.
 * onViewCreated runs four steps in order: initView builds the list and its refresh callbacks,
 * observeViewModel creates the view model and subscribes to it, loadInitialData either shows a
 * preset page or asks for the first one, and bindListeners wires the title and create buttons.
 * Pages go from loadRooms through the view model's multiRoomLiveData into RoomsObserver.
 * RoomsObserver uses the model's lastId to choose between replacing and appending adapter data.
 * Services come from ServiceAxis on each use, and each step is skipped when its service is absent.
 */
package com.dorvarex.guestclient.live

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.WalletApi
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.framework.widget.datingstatelayout.DatingStateLayout
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.MultiRoomVo
import com.dorvarex.guestclient.live.adapter.GroupChatListAdapter
import com.dorvarex.guestclient.utils.DisplayUtils
import com.dorvarex.guestclient.viewmodel.GroupChatViewModel
import com.dorvarex.live.api.isSpecialRoomType
import com.dorvarex.live2.api.IMultiLiveService
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.ToastUtils

class GroupChatListFragment : BaseFragment() {
    private var viewModel: GroupChatViewModel? = null
    /**
     * A page handed in through newInstance; when non-null it is shown instead of fetching the
     * first page.
     */
    private var roomVo: MultiRoomVo? = null
    private var createRoomButton: ImageView? = null
    companion object {
        /**
         * The vo is kept in a field, not in the fragment's arguments, so it is only there for this
         * instance.
         */
        fun newInstance(multiRoomVo: MultiRoomVo?): GroupChatListFragment {
            val fragment = GroupChatListFragment()
            fragment.roomVo = multiRoomVo
            return fragment
        }
    }
    
    private var adapter: GroupChatListAdapter? = null
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogHelper.logInfo("GroupChatListFragment", "onCreateView")
    // Reported each time the view is created, so also after the view is recreated.
    val eventReporter = ServiceAxis.getService(IEventReporter::class.java)
		eventReporter?.let {
			it.reportEvent("16005", "0002")
		}
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_group_chat_list, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Must run before loadInitialData, which reaches the view model only through the viewModel
        // field this call sets; with the order swapped, no first page would be loaded.
        observeViewModel()
        loadInitialData()
        // Runs after initView, which fills createRoomButton; before that, the null-safe call would
        // bind no click listener.
        bindListeners()
        // A room's entry is checked against the wallet's cached balance, which is asked for only
        // at login and on the app's own purchases and gifts: it is asked for again here.
        ServiceAxis.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
    }

    private fun observeViewModel() {
        // The model is scoped to the fragment, so it outlives a recreated view, while both
        // observers use viewLifecycleOwner and are removed when the view is destroyed.
        val viewModel = ViewModelProviders.of(this).get(GroupChatViewModel::class.java)
        viewModel.multiRoomLiveData.observe(
            viewLifecycleOwner,
            RoomsObserver(
                viewModel,
                this
            )
        )
        // The create button shows only when the user-add info has boolVal true, and is hidden
        // (GONE) otherwise.
        viewModel.userAddLiveData.observe(viewLifecycleOwner, Observer {
            if (it.boolVal) {
                createRoomButton?.visibility = View.VISIBLE
            } else {
                createRoomButton?.visibility = View.GONE
            }

        })
        viewModel.loadUserAddInfo()
        this.viewModel = viewModel
    }


    private fun initView(view : View){
        createRoomButton = view.findViewById(R.id.create_room)
        // context!! throws if the fragment is detached; here it is called from onViewCreated,
        // while attached.
        val layoutManager = GridLayoutManager(context!!, 2)
        requireView().findViewById<RecyclerView>(R.id.rv_group_list).layoutManager = layoutManager
        // 初始化适配器
        adapter = GroupChatListAdapter(context!!, mutableListOf())
        
        // 添加 RecyclerView 预加载器
        val preloader = RecyclerViewPreloader(
            this,
            adapter!!,
            adapter!!,
            100 // 最大预加载项数
        )
        // The adapter serves as both the model provider and the size provider for Glide's
        // preloader, which loads images up to 100 items ahead of the scroll.
        requireView().findViewById<RecyclerView>(R.id.rv_group_list).addOnScrollListener(preloader)
        
        // 设置滚动监听器
        requireView().findViewById<RecyclerView>(R.id.rv_group_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager
                val lastVisibleItem = layoutManager?.findLastVisibleItemPosition()
                
                if (dy >= 0) { // 向下滚动
                    if (lastVisibleItem != null && lastVisibleItem > 0) {
                        val totalItemCount = adapter!!.itemCount
                        val visibleThreshold = 8
                        if (totalItemCount - lastVisibleItem < visibleThreshold) {
                        }
                    }
                }
            }
        })
        
        adapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ) {
                ServiceAxis.getService(IEventReporter::class.java)?.let {
                    it.reportEvent("16006", "0001")
                }
                adapter?.getData()?.get(position)?.let { multiRoom ->
                    if (multiRoom?.roomType?.isSpecialRoomType() == true) {
                        // 特殊房间不支持点击加入
                        ToastUtils.showToast(R.string.secret_party_click_toast)
                        return
                    }
                    // Only when this flag is true is the coin balance checked; otherwise the room
                    // is entered with no payment step.
                    if (BasicConfig.isLoggingEnabled == true) {
                        // If WalletApi is absent, enough is null and counts as false; the recharge
                        // branch then finds no WalletApi either, so the click does nothing.
                        val enough = ServiceAxis.getService(WalletApi::class.java)?.isCoinsEnough(multiRoom.payCount.toLong())
                        if (enough?:false) {
                            // 余额够，进房
                            ServiceAxis.getService(IMultiLiveService::class.java)?.let { multiLiveService ->
                                activity ?: return
                                // The return leaves onItemClick as a whole, because the let lambda
                                // is inline, so no room is entered without an activity.
                                multiLiveService.enterMultiLiveRoom(activity!!, multiRoom.sid ?: 0)
                            }
                        } else {
                            // 余额不够，充值
                            ServiceAxis.getService(WalletApi::class.java)?.let { walletApi ->
                                walletApi.showRechargeCoinsDialog(childFragmentManager, 10, multiRoom.payCount.toLong(), object: CoinsChargeListener {
                                    override fun onPayFail(errorCode: Int, failReason: String?) {

                                    }

                                    override fun onDisMiss() {

                                    }

                                    override fun onPaySuccess() {
                                        // 支付成功，自动进房
                                        ServiceAxis.getService(IMultiLiveService::class.java)?.let { multiLiveService ->
                                            activity ?: return
                                            // The sid is the one of the room clicked, taken when
                                            // the dialog was opened. A null sid is sent as 0.
                                            multiLiveService.enterMultiLiveRoom(activity!!, multiRoom.sid ?: 0)
                                        }
                                    }
                                },
                                    getString(R.string.group_match, multiRoom.payCount))
                            }
                        }
                    } else {
                        // 直接进房
                        ServiceAxis.getService(IMultiLiveService::class.java)?.let { multiLiveService ->
                            activity ?: return
                            multiLiveService.enterMultiLiveRoom(activity!!, multiRoom.sid)
                        }
                    }
                }

            }

            // Returning false leaves long presses unconsumed.
            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                return false
            }

        })
        // 设置适配器
        requireView().findViewById<RecyclerView>(R.id.rv_group_list).adapter = adapter
        // Offsets are computed from the adapter position, so they follow the data rather than the
        // child order on screen.
        requireView().findViewById<RecyclerView>(R.id.rv_group_list).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                val itemCount = parent.adapter?.itemCount ?: 0
                if (position == RecyclerView.NO_POSITION || position >= itemCount) return

                // 计算左右间距
                val spanCount = 2
                // With two spans and one span per item, even positions fall in the left column.
                // For example, position 3 gets 4dp on the left and 12dp on the right, giving 12dp
                // outer margins and an 8dp gap between columns.
                if (position % 2 == 0) { // 左列
                    outRect.right = DisplayUtils.dpToPx(4f)
                    outRect.left = DisplayUtils.dpToPx(12f)
                } else { // 右列
                    outRect.left = DisplayUtils.dpToPx(4f)
                    outRect.right = DisplayUtils.dpToPx(12f)
                }

                // 计算上下间距
                val isLastRows = itemCount - position < spanCount
                if (isLastRows) { // 最后一行
                    outRect.top = DisplayUtils.dpToPx(8f)
                }
                // Every item gets 8dp above it, whatever its row.
                outRect.top = DisplayUtils.dpToPx(8f)
            }
        })


        // 初始化刷新布局
        requireView().findViewById<DatingStateLayout>(R.id.refresh_layout).apply {
            setOnLoadMoreListener(OnLoadMoreListener {
                // Asks for the page after the lastId of the page held now; with no page held it
                // passes "", which reloads from the start.
                loadRooms(viewModel?.multiRoomLiveData?.value?.lastId?:"")
            })
            setOnRefreshListener(OnRefreshListener {
                loadRooms("")
            })
            // Retry from the error view shows the loading state again before requesting the first
            // page.
            setRetryListener {
                showLoadingView()
                loadRooms("")
            }
            // The loading view stays until RoomsObserver handles the first result.
            showLoadingView()
        }
    }

    private fun bindListeners() {
        requireView().findViewById<CommonTitleView>(R.id.common_title).setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                activity?.onBackPressed()
            }
        })
        // The guards below return from onClick itself. So the event is not reported when a guard
        // fails, but is still reported when IMultiLiveService is absent.
        createRoomButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ServiceAxis.getService(IMultiLiveService::class.java)?.let {
                    activity ?: return
                    viewModel ?: return
                    viewModel?.userAddLiveData?.value ?: return
                    viewModel?.userAddLiveData?.value?.roomTypeConf ?: return
                    it.showStartMultiLiveRoomDialog(activity!!, viewModel?.userAddLiveData?.value?.roomTypeConf!!)
                }
                ServiceAxis.getService(IEventReporter::class.java)?.let {
                    it.reportEvent("16032", "0001")
                }
            }
        })
    }
    private fun loadInitialData() {
        if (roomVo != null) {
            // Setting the value directly delivers this page to RoomsObserver once the view
            // lifecycle is started, just as a fetched first page would be.
            viewModel?.multiRoomLiveData?.value = (roomVo)
        } else {
            loadRooms("")
        }
    }

    /**
     * An empty lastId means the first page; any other value asks for the page after it.
     */
    private fun loadRooms(lastId : String){
        viewModel?.loadMultiRoomList(lastId)
    }

    /**
     * Turns each result into refresh-layout state and adapter changes, reading the fragment's view
     * and adapter at the time each result arrives.
     */
    private class RoomsObserver(
        private val model: GroupChatViewModel,
        private val fragment: GroupChatListFragment
    ) : Observer<MultiRoomVo?> {
        override fun onChanged(multiRoomVo: MultiRoomVo?) {
            bindRooms(multiRoomVo)
        }

        private fun bindRooms(vo: MultiRoomVo?) {
            fragment.requireView().findViewById<DatingStateLayout>(R.id.refresh_layout).apply {
                // A null result ends the load-more and refresh animations as failed; any non-null
                // result ends them as successful.
                finishLoadMore(vo != null)
                finishRefresh(vo != null)
                // An empty model.lastId is taken to mean a first-page load. If the vo is null on a
                // later page, the code falls through to addData with an empty list, so the rows
                // already shown stay.
                if (vo == null && TextUtils.isEmpty(model.lastId)) {
                    showErrorView()
                } else {
                    // A first page with null or empty rooms shows the empty view rather than an
                    // empty grid.
                    if ((vo?.rooms?.isNullOrEmpty() ?: true) && TextUtils.isEmpty(model.lastId)) {
                        showCommonEmptyView()
                    } else {
                        showContentView()
                        if (TextUtils.isEmpty(model.lastId)) {
                            // A first page replaces the adapter data; later pages are appended to
                            // it by addData.
                            fragment.adapter?.setData(vo?.rooms ?: mutableListOf())
                        } else {
                            fragment.adapter?.addData(vo?.rooms ?: mutableListOf())
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
