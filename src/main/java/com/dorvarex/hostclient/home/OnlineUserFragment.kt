/*
 * Shows a paged, pull-to-refresh list of online users for one tab, chosen by a string argument,
 * and opens a chat when a row is tapped. fetchPage asks OnlineUserViewModel for a user page and a
 * promotion. The two LiveData observers then fill the list and the promotion image. lastId is the
 * paging cursor shared by these steps: null means "first page", and updateList reads it to choose
 * between replacing and appending rows. A unicast broadcast carrying a new online count shows a
 * tip bar and stores the count as a view tag; the next page that arrives turns that tag into a
 * toast and hides the bar.
 */
package com.dorvarex.hostclient.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvarex.callme.commonresource.entity.ListUserBean
import com.dorvarex.callme.commonresource.widget.RecycleViewDivider
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.NetTypeUtils
import com.dorvarex.callme.framework.widget.EmptyDataView
import com.dorvarex.callme.operation.IOperationApi
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.hostclient.R
import com.dorvarex.hostclient.adapter.OnlinePageData
import com.dorvarex.hostclient.adapter.OnlineUserAdapter
import com.dorvarex.hostclient.model.OnlineUserViewModel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.im.api.IIMUI
import kotlinx.android.synthetic.main.fragment_online_user.*
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.event.ServiceUnicastEvent
import tv.athena.util.ToastUtils
import tv.athena.util.common.SizeUtils

/**
 * 在线用户页面
 *
 */
class OnlineUserFragment : BaseFragment() {

    private var rootView: View? = null
    private lateinit var viewModel: OnlineUserViewModel
    private val userList = arrayListOf<ListUserBean>()
    private var adapter: OnlineUserAdapter? = null
    /**
     * Cursor of the last page applied. When it is null or empty, the next fetch asks for the first
     * page and the result replaces the list.
     */
    private var lastId: String? = null
    /**
     * The page object applied last, compared by identity so that the same LiveData value delivered
     * again is ignored instead of having its rows added a second time.
     */
    private var shownPage: OnlinePageData? = null
    /**
     * Tab tag read from the arguments. It selects the user query, the promotion key (through
     * getPageKey) and which broadcasts this fragment reacts to.
     */
    private var pageTag: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_online_user, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initListeners()
        initViewModel()
        initViews()
    }

    private fun initViews() {
        // Returns before the adapter is built if the fragment is not attached.
        if (!isAdded || isDetached) return
        adapter = OnlineUserAdapter()
        // Only ListUserBean rows open a chat, using the row's uid. Nothing happens if the IM
        // service or its chat builder is missing.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item is ListUserBean) {
                val iIMUI = ServiceAxis.getService(IIMUI::class.java)
                if (iIMUI != null) {
                    iIMUI.applyChatActivityBuilder(context, item.uid)?.run {
                        startChat()
                    }
                }
            }
        }
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter
        recycler_view.addItemDecoration(
                RecycleViewDivider(
                        context, LinearLayoutManager.VERTICAL,
                        SizeUtils.dp2px(0.3F), 0xFFEAECF6.toInt(), SizeUtils.dp2px(20F), SizeUtils.dp2px(20F)
                )
        )
        dating_refresh_layout.setCustomEmptyView(
                getString(R.string.str_lack_of_content),
                R.drawable.ic_state_layout_common_lack_content
        )
        // Tapping the new-users bar reports an event and starts a refresh. The bar is hidden
        // later, when the refreshed page arrives and uses up the stored count.
        layoutOnline.setOnClickListener {
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("20033", "0001")
            dating_refresh_layout?.autoRefresh()
        }
        // Takes effect only while the adapter has no rows; see showEmptyState.
        showEmptyState(EmptyDataView.Model.LOADING)
        imv_promotion.setOnClickListener {
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("20605", "0001")
            // The promotion is the second half of the LiveData pair. The tap does nothing if no
            // promotion has loaded or the fragment has no activity.
            val promotion = viewModel.promotionLiveData.value?.second ?: return@setOnClickListener
            ServiceAxis.getService(IOperationApi::class.java)?.route(promotion.link, activity ?: return@setOnClickListener)
        }
    }

    /**
     * Observers are bound to the view lifecycle. The first page and the promotion are
     * requested once pageTag is read from the arguments.
     */
    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(OnlineUserViewModel::class.java)
        // A non-null page updates the list before lastId is overwritten, so updateList still sees
        // the cursor that produced this page. With lastId null the rows replace the list; with a
        // cursor they are appended. A null value is handled as a failed load.
        viewModel.onlinePageLiveData.observe(viewLifecycleOwner, Observer<OnlinePageData?> {
            if (isDetached || !isAdded) return@Observer
            if (it != null && it === shownPage) return@Observer
            if (it != null) {
                updateList(it.onlineList)
                lastId = it.lastId
                shownPage = it
                // A count stored by registerUnicast means the tip bar is showing. Once a page has
                // loaded, the count is toasted, the tag is cleared so the toast appears only once,
                // and the bar is hidden.
                val newData = layoutOnline.getTag("onlineUserCount".hashCode())
                if (newData is Int) {
                    val message = getString(R.string.online_tab_refresh_tip, newData)
                    ToastUtils.show(message)
                    layoutOnline.setTag("onlineUserCount".hashCode(), null)
                    layoutOnline.visibility = View.GONE
                }
            } else {
                updateList(null)
            }
        })
        viewModel.promotionLiveData.observe(viewLifecycleOwner, Observer {
            // The first half of the pair is the page key, and results for other keys are ignored.
            // The image is shown, and its exposure reported, only when picUrl is non-empty.
            if (getPageKey() == it?.first) {
                if (!it?.second?.picUrl.isNullOrEmpty()) {
                    ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("20604", "0002")
                    imv_promotion.visibility = View.VISIBLE
                    GlideUtils.load(imv_promotion, it.second.picUrl)
                } else {
                    imv_promotion.visibility = View.GONE
                }
            }
        })
        // The cursor is reset so that the first fetch asks for the first page.
        pageTag = arguments?.getString(TAG_PAGE)
        lastId = null
        fetchPage()
    }

    private fun initListeners() {
        dating_refresh_layout.setEnableLoadMore(true)
        // Refresh re-enables load-more, because updateList turns it off when an appended page
        // comes back empty. It also clears the cursor so the first page replaces the list.
        dating_refresh_layout.setOnRefreshListener {
            dating_refresh_layout.setEnableLoadMore(true)
            lastId = null
            fetchPage()
        }
        // Load-more keeps lastId, so the page after the current cursor is requested.
        dating_refresh_layout.setOnLoadMoreListener {
            fetchPage()
        }
        dating_refresh_layout.setRetryListener {
            showEmptyState(EmptyDataView.Model.LOADING)
            lastId = null
            fetchPage()
        }
    }

    /**
     * If list is non-empty, it is appended when there is a cursor and replaces the list when there
     * is not. If it is empty, a cursor means the end of the data and load-more is turned off; no
     * cursor means the no-data view. If it is null, existing rows stay and only the load-more
     * spinner stops; with no rows, the network or request error view is chosen by connectivity.
     */
    private fun updateList(list: ArrayList<ListUserBean>?) {
        if (list != null) {
            if (list.isNotEmpty()) {
                if (hasLastId()) {
                    adapter?.addData(list)
                    dating_refresh_layout.finishLoadMore()
                } else {
                    adapter?.setNewData(list)
                }
                dating_refresh_layout.showContentView()
            } else if (hasLastId()) {
                dating_refresh_layout.finishLoadMore()
                dating_refresh_layout.setEnableLoadMore(false)
            } else {
                showEmptyState(EmptyDataView.Model.NO_DATA)
            }
        } else if (hasItems()) {
            dating_refresh_layout.finishLoadMore()
        } else if (!NetTypeUtils.isNetworkAvailable(context)) {
            showEmptyState(EmptyDataView.Model.NETWORK_ERROR)
        } else {
            showEmptyState(EmptyDataView.Model.REQUEST_ERROR)
        }
        // Runs in every branch so the refresh spinner always stops.
        dating_refresh_layout.finishRefresh()
    }

    private fun hasLastId() = !TextUtils.isEmpty(lastId)

    private fun hasItems() = (adapter?.itemCount ?: 0) > 0

    /**
     * State views replace the list only when it has no rows. With rows present, the content stays
     * visible, so a failed refresh or retry keeps the old data on screen.
     */
    private fun showEmptyState(model: EmptyDataView.Model) {
        if (!hasItems()) {
            if (model == EmptyDataView.Model.LOADING) {
                dating_refresh_layout.showLoadingView(1000)
            } else if (model == EmptyDataView.Model.NO_DATA) {
                dating_refresh_layout.showCommonEmptyView()
            } else {
                dating_refresh_layout.showErrorView()
            }
        } else {
            dating_refresh_layout.showContentView()
        }
    }

    /**
     * Every fetch, load-more included, also asks again for the promotion of the current page key.
     */
    private fun fetchPage() {
        viewModel.loadOnlineUsers(lastId, pageTag)
        viewModel.loadPromotion(getPageKey())
    }

    /**
     * Maps the tab tag to the promotion key; any other tag gives an empty key.
     */
    private fun getPageKey(): String {
        return when (pageTag) {
            TAG_PAGE_ALL_ONLINE -> KEY_ALL
            TAG_PAGE_PAID_ONLINE -> KEY_PAID
            else -> ""
        }
    }

    /**
     * Handles unicast events forwarded by the Sly binder. It acts only on this service name and
     * the two function names, and only when the event's tab matches pageTag and the fragment is
     * visible. The payload is a protobuf BroadcastMessage whose content is JSON with an
     * onlineUserCount field.
     */
    @MessageBinding
    fun registerUnicast(event: ServiceUnicastEvent) {
        if (event.serviceName == "svc_callme_cast") {
            val tabKey = when (event.funcName) {
                "userPaidOnlineEvent" -> TAG_PAGE_PAID_ONLINE
                "userAllOnlineEvent" -> TAG_PAGE_ALL_ONLINE
                else -> return
            }
            if (tabKey == pageTag && isVisibleToUser()) {
                // 广播内容为JSON，从中取出在线人数
                val content =
                    Broadcast.BroadcastMessage.parseFrom(event.data).content
                val json = JsonParser().parse(content)
                if (json is JsonObject) {
                    val onlineCount = json.get("onlineUserCount").asInt
                    // The bar text is capped while the exact number is kept. For example, 150 is
                    // shown as "99+" and 42 as "42".
                    val count = if (onlineCount > 99) "99+" else "$onlineCount"
                    layoutOnline.visibility = View.VISIBLE
                    tvOnlineTip.text = getString(R.string.online_tab_news_tip, count)
                    // The tag key must match the key read in the page observer, because that
                    // observer consumes this count after the next load.
                    layoutOnline.setTag("onlineUserCount".hashCode(), onlineCount)
                    FrameworkLog.logError(
                        TAG,
                        "registerUnicast,tabTag=$tabKey,onlineUserCount=$onlineCount"
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "OnlineUserFragment"
        private const val TAG_PAGE = "TAG_PAGE"
        private const val TAG_PAGE_ALL_ONLINE = "TAG_PAGE_ALL_ONLINE"
        private const val TAG_PAGE_PAID_ONLINE = "TAG_PAGE_PAID_ONLINE"
        private const val KEY_ALL = "all_user_list"
        private const val KEY_PAID = "paid_user_list"

        /**
         * Stores tag under TAG_PAGE; initViewModel reads it back into pageTag.
         */
        fun newInstance(tag: String): OnlineUserFragment {
            val bundle = Bundle()
            bundle.putString(TAG_PAGE, tag)
            return OnlineUserFragment().apply { arguments = bundle }
        }
    }
}
