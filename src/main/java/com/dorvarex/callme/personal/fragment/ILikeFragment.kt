/*
 * Shows the paged list of users the current user likes, with pull-to-refresh, load-more and retry.
 * `loadPage` asks the fragment-scoped view model for a page, and the result comes back through the
 * `likeUsers` observer. The observer passes it to `handleItems`, which replaces or appends items,
 * ends paging, or picks an empty or error state. `pageIndex`, `loading` and `refreshPending` are
 * shared by these paths and decide which request runs next. `initRecyclerView` runs first so the
 * adapter exists before any result arrives.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvarex.callme.commonresource.widget.RecycleViewDivider
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.widget.EmptyDataView
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.adapter.ILikeAdapter
import com.dorvarex.callme.personal.adapter.ILikeBean
import kotlinx.android.synthetic.main.fragment_i_like.*
import tv.athena.util.NetworkUtils
import tv.athena.util.common.SizeUtils

/**
 * 我喜欢的人列表
 */
class ILikeFragment : BaseFragment() {

    private var viewModel: PersonalViewModel? = null
    private var adapter: ILikeAdapter? = null
    /**
     * This is the next page to request. It starts at 1 and only goes up after a non-empty page, so
     * after pages 1 and 2 have loaded, load-more asks for page 3.
     */
    private var pageIndex: Int = 1
    /**
     * True from the moment a fetch is sent until the observer receives its result.
     */
    private var loading = false
    /**
     * Set when a pull-to-refresh arrives while another page is loading. The pending result is then
     * dropped and the first page is requested.
     */
    private var refreshPending = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_i_like, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        initViewModel()
        initRefreshLayout()
    }

    private fun initRecyclerView() {
        context?.let {
            adapter = ILikeAdapter(it)
            recycler_view.layoutManager = LinearLayoutManager(it)
            recycler_view.adapter = adapter
            val dividerItemDecoration = RecycleViewDivider(it, LinearLayoutManager.VERTICAL,
                    SizeUtils.dp2px(1F), it.resources.getColor(R.color.white_EAECF6),
                    SizeUtils.dp2px(20F), SizeUtils.dp2px(20F))
            recycler_view.addItemDecoration(dividerItemDecoration)
        }
    }

    private fun initViewModel() {
        val vm = ViewModelProviders.of(this).get(PersonalViewModel::class.java)
        vm.likeUsers.observe(viewLifecycleOwner, Observer {
            loading = false
            // The pending result is discarded and `finishLoadMore` stops the load-more indicator.
            // `loading` is already false, so the `loadPage(1)` call below is not blocked.
            if (refreshPending) {
                refreshPending = false
                dating_refresh_layout.finishLoadMore()
                pageIndex = 1
                loadPage(1)
                return@Observer
            }
            // A null result is handled in `handleItems` as a failed load.
            if (it != null) {
                handleItems(it.list)
            } else {
                handleItems(null)
            }
        })
        this.viewModel = vm
        dating_refresh_layout.setCustomEmptyView(context?.getString(R.string.str_i_like_empty),
                R.drawable.ic_state_layout_common_lack_content)
        updateEmptyState(EmptyDataView.Model.LOADING)
        loadPage(1)
    }

    private fun initRefreshLayout() {

        dating_refresh_layout.setEnableLoadMore(true)
        //1.添加下拉的事件
        dating_refresh_layout.setOnRefreshListener {
            dating_refresh_layout.setEnableLoadMore(true);
            if (loading) {
                refreshPending = true
            } else {
                pageIndex = 1
                loadPage(1)
            }
        }
        //2.添加上拉的事件
        dating_refresh_layout.setOnLoadMoreListener {
            loadPage(pageIndex)
        }

        //3.重试刷新的操作
        dating_refresh_layout.setRetryListener {
            //进入加载状态
            updateEmptyState(EmptyDataView.Model.LOADING)
            //开始加载
            pageIndex = 1
            loadPage(1)
        }
    }

    private fun handleItems(list: ArrayList<ILikeBean>?) {
        if (list != null) {
            if (list.isNotEmpty()) {
                // This uses `pageIndex` before it is incremented, so the first page replaces the
                // adapter contents and later pages are appended.
                if (isNotFirstPage()) {
                    adapter?.appendItems(list)
                    dating_refresh_layout.finishLoadMore()
                } else {
                    adapter?.setItems(list)
                }
                pageIndex++
                dating_refresh_layout.showContentView()
            } else {
                // An empty later page means the end of the list. Load-more stays off until a
                // pull-to-refresh turns it back on.
                if (isNotFirstPage()) {
                    dating_refresh_layout.finishLoadMore()
                    dating_refresh_layout.setEnableLoadMore(false)
                } else {
                    adapter?.setItems(list)
                    updateEmptyState(EmptyDataView.Model.NO_DATA)
                }
            }
        } else {
            // A failure with items already shown keeps them and only stops the load-more
            // indicator. With no items, the network check chooses between the error view and the
            // empty view.
            if (hasItems()) {
                dating_refresh_layout.finishLoadMore()
            } else {
                //判断网络
                if (!NetworkUtils.isNetworkConnected(context)) {
                    updateEmptyState(EmptyDataView.Model.NETWORK_ERROR)
                } else {
                    updateEmptyState(EmptyDataView.Model.NO_DATA)
                }
            }
        }
        // This runs on every path, so a refresh indicator never stays spinning.
        dating_refresh_layout.finishRefresh()
    }

    /**
     * A request made while another is in flight is silently dropped. That includes load-more and
     * retry, while a pull-to-refresh is deferred through `refreshPending`.
     */
    private fun loadPage(page: Int) {
        if (!loading) {
            loading = true
            viewModel?.fetchLikeUsers(page)
        }
    }

    private fun hasItems(): Boolean {
        return adapter?.itemCount ?: 0 > 0
    }

    private fun isNotFirstPage(): Boolean {
        return pageIndex > 1
    }

    /**
     * Placeholder views are shown only when the adapter is empty, so a loaded list is never
     * covered by a loading, empty or error view.
     */
    private fun updateEmptyState(model: EmptyDataView.Model) {
        if (!hasItems()) {
            if (model === EmptyDataView.Model.LOADING) {
                dating_refresh_layout.showLoadingView(1000L)
            } else if (model === EmptyDataView.Model.NO_DATA) {
                dating_refresh_layout.showCommonEmptyView()
            } else {
                dating_refresh_layout.showErrorView()
            }
        }

    }


}
