/*
 * Shows online users in a three-column staggered grid and opens a chat when an item child is
 * tapped. onViewCreated runs view setup, listener wiring, view-model binding and the first load in
 * that order, because the listeners use the adapter and status view built first. Each load's
 * callback only updates the refresh spinner and the status view. The user list itself arrives
 * through the view model's LiveData and replaces the whole list. The fragment also fills the
 * single refresh slot in OnlineUserTool so outside requests reload it, and clears that slot in
 * onDestroyView.
 */
package com.dorvarex.callme.onlineuser

import com.dorvarex.callme.personal.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.util.ScreenUtil
import com.dorvarex.callme.onlineuser.adapter.OnlineUserListAdapter
import com.dorvarex.callme.onlineuser.callback.IOnlineUserCallback
import com.dorvarex.callme.onlineuser.model.OnlineUserInfo
import com.dorvarex.callme.onlineuser.model.OnlineUserResp
import com.dorvarex.callme.onlineuser.view.MultiStatusView
import com.dorvarex.callme.onlineuser.viewmodel.OnlineUserViewModel
import com.dorvarex.callme.statistic.IEventReporter
import com.gyf.immersionbar.ImmersionBar
import com.im.api.IIMUI
import kotlinx.android.synthetic.main.online_user_main_fragment.*
import tv.athena.core.axis.ServiceAxis

class OnlineUserFragment : BaseImmersionFragment() {

    private lateinit var userListAdapter: OnlineUserListAdapter

    private lateinit var viewModel: OnlineUserViewModel

    private lateinit var multiStatusView: MultiStatusView

    /**
     * Empty until the first response arrives. Each load starts from the first page, since results
     * replace the list rather than append to it.
     */
    private var lastId: String = ""

    /**
     * This fragment's own listener, kept so onDestroyView can check whether the shared slot still
     * points to it.
     */
    private var refreshListener: OnlineUserTool.IRefreshListener? = null

    /**
     * Handed to the adapter and changed in place by replaceUsers, so the click handler's positions
     * index the same data the adapter shows.
     */
    private val userList: ArrayList<OnlineUserInfo> by lazy {
        arrayListOf<OnlineUserInfo>()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .navigationBarColor(R.color.black)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.online_user_main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
        initViewModel()
        startLoading()
    }

    private fun initViews() {

        activity?.let {
            ActivityUtils.setTransparentStatusBar(it)
            // keep the content below the status bar
            view?.setPadding(0, ScreenUtil.getStatusBarHeightByResource(it), 0, 0)
        }

        // Must exist before initListeners, which registers the child-click listener on it.
        userListAdapter = OnlineUserListAdapter(userList)

        multiStatusView = MultiStatusView(context!!)

        userListAdapter.setEmptyView(multiStatusView)

        userListRv.adapter = userListAdapter
        userListRv.layoutManager =
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
    }

    private fun initListeners() {

        refreshLayout.setOnRefreshListener {
            loadUserList()
        }

        val listener = object : OnlineUserTool.IRefreshListener {
            override fun needRefresh() {
                loadUserList()
            }
        }
        refreshListener = listener
        // Overwrites any listener from another instance, so only the most recent fragment view
        // receives outside refresh requests.
        OnlineUserTool.refreshListener = listener

        userListAdapter.setOnItemChildClickListener { adapter, view, position ->
            val uid = userList[position].uid
            startChat(uid)
        }

        multiStatusView.setOnClickListener {
            // 2: load failed, tap to retry
            if (multiStatusView.status == 2) {
                // A retry tap bypasses the swipe gesture, so the spinner is turned on by hand; the
                // load callback turns it off again.
                refreshLayout.isRefreshing = true
                loadUserList()
            }
        }
    }

    private fun initViewModel() {
        activity?.let {
            // Scoped to the activity, so the view model and its data outlive a recreated fragment
            // view.
            viewModel = ViewModelProviders.of(it).get(OnlineUserViewModel::class.java)

            // Observing with the view lifecycle drops the observer when the view is destroyed. On
            // re-observe, LiveData redelivers its latest value, so a new view gets the last list
            // at once.
            viewModel.liveData.observe(viewLifecycleOwner, Observer<OnlineUserResp> {
                lastId = it.lastId
                replaceUsers(it.list)
            })
        }
    }

    private fun startLoading() {
        // 1: loading
        multiStatusView.status = 1
        loadUserList()
    }

    private fun loadUserList() {
        viewModel.loadOnlineUsers("", object : IOnlineUserCallback {
            override fun getSuccess() {
                // Safe call, since the callback can arrive after the view, and the synthetic
                // property with it, is gone.
                refreshLayout?.isRefreshing = false
                // 0: content loaded
                multiStatusView.status = 0
            }

            override fun getFail(message: String) {
                refreshLayout?.isRefreshing = false
                // 2: load failed
                multiStatusView.status = 2
            }
        })
    }

    /**
     * Always a full replacement, so a refresh shows exactly the latest response.
     */
    private fun replaceUsers(list: List<OnlineUserInfo>) {
        userList.clear()
        userList.addAll(list)
        userListAdapter.notifyDataSetChanged()
    }

    private fun startChat(uid: Long) {
        val event = ServiceAxis.getService(IEventReporter::class.java)
        event?.reportEvent("20301", "001", null)

        // Both services are looked up optionally; if either is absent, the chat simply does not
        // open.
        val chatEntry = ServiceAxis.getService(IIMUI::class.java)?.applyChatActivityBuilder(context, uid)
        chatEntry?.startChat()
    }

    override fun onDestroyView() {
        // The identity check keeps a newer fragment's registration from being cleared by an older
        // view being destroyed.
        if (OnlineUserTool.refreshListener === refreshListener) {
            OnlineUserTool.refreshListener = null
        }
        refreshListener = null
        super.onDestroyView()
    }
}
