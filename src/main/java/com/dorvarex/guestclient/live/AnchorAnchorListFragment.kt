/*
 * Shows a two-column grid of anchors with pull-to-refresh, load-more and retry, all backed by a
 * view model. onViewCreated calls lazyLoad first, which gets the view model and subscribes to its
 * list and error data. Then initView builds the adapter and listeners and asks for the first page.
 * This order matters because loadFirstPage goes through viewModel, which stays null until lazyLoad
 * sets it. List results go to ListObserver, which replaces the adapter contents on the first page
 * and appends on later ones, while errors only stop the indicators.
 */
package com.dorvarex.guestclient.live

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.AnchorAnchorListData
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.AnchorListAdapter
import com.dorvarex.guestclient.live.adapter.IAnchorClickListener
import com.dorvarex.guestclient.viewmodel.AnchorAnchorListViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_acnhor_anchor_list.*
import tv.athena.util.common.SizeUtils

class AnchorAnchorListFragment : BaseImmersionFragment() {
    companion object {
        fun newInstance(): AnchorAnchorListFragment = AnchorAnchorListFragment()
    }

    private fun lazyLoad() {
        val viewModel = ViewModelProviders.of(this).get(AnchorAnchorListViewModel::class.java)
        // The observer holds the view model so it can ask isFirstPage, and the fragment so it can
        // reach the refresh view and adapter.
        viewModel.getAnchorListData().observe(this, ListObserver(viewModel, this))

        // A failed load-more leaves the anchors already shown in place, because the error view
        // appears only when the adapter is empty; a null adapter counts as not empty here.
        viewModel.getErrorData().observe(this, Observer<DlThrowable> {
            if (isFragmentActive()) {
                mXRefreshView.finishRefresh()
                mXRefreshView.finishLoadMore()
                if (adapter?.isEmpty() == true) {
                    mXRefreshView.showErrorView()
                }
            }
        })
        this.viewModel = viewModel
    }

    private fun initView(context: Context) {
        initAdapter(context)
        mXRefreshView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

        })
        mXRefreshView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }

        })
        // Retry goes back through the loading view, the same as the first load.
        mXRefreshView.setRetryListener {
            loadFirstPage()
        }
        loadFirstPage()
    }

    private fun initAdapter(context: Context) {
        adapter = AnchorListAdapter(context, this.lifecycle, AnchorClickHandler(context), 1)
        recycler_view.adapter = adapter
        recycler_view.layoutManager = GridLayoutManager(context, 2)
        // Two columns: inner horizontal gap between the columns, larger top gap for the first row
        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view) // item position
                // Even positions form the left column and odd ones the right, so each pair gets
                // 4dp + 4dp = 8dp between the columns and nothing at the outer edges.
                if (position % 2 == 0) {
                    outRect.right = SizeUtils.dp2px(4.toFloat())
                    outRect.left = 0
                } else {
                    outRect.left = SizeUtils.dp2px(4.toFloat())
                    outRect.right = 0
                }
                // Positions 0 and 1 make up the first row and get 12dp above them; every later row
                // gets 8dp.
                if (position != 0 && position != 1) {
                    outRect.top = SizeUtils.dp2px(8.toFloat())
                } else {
                    outRect.top = SizeUtils.dp2px(12.toFloat())
                }
            }
        })
    }

    /**
     * The first load and retry show the loading view, while pull-to-refresh in refreshData keeps
     * the current content visible during the reload.
     */
    private fun loadFirstPage() {
        mXRefreshView.showLoadingView()
        viewModel?.refresh()
    }

    private fun refreshData() {
        viewModel?.refresh()
    }

    private fun loadMore() {
        viewModel?.loadMore()
    }

    /**
     * Both stay null until lazyLoad and initAdapter run, and the calls through ?. do nothing
     * before then.
     */
    private var viewModel: AnchorAnchorListViewModel? = null
    private var adapter: AnchorListAdapter? = null

    private class ListObserver(private val model: AnchorAnchorListViewModel, private val fragment: AnchorAnchorListFragment) :
        Observer<AnchorAnchorListData> {
        override fun onChanged(it: AnchorAnchorListData) {
            updateList(it)
        }

        private fun updateList(data: AnchorAnchorListData) {
            // Updates that arrive while the fragment is inactive are dropped entirely, including
            // stopping the refresh indicators.
            if (fragment.isFragmentActive()) {
                fragment.mXRefreshView.finishRefresh()
                fragment.mXRefreshView.finishLoadMore()
                if (model.isFirstPage()) {
                    // A null list and an empty list both show the empty view, since null != false
                    // is true.
                    if (data.list?.isEmpty() != false) {
                        fragment.mXRefreshView.showCommonEmptyView()
                    } else {
                        fragment.mXRefreshView.showContentView()
                        fragment.adapter?.setAnchors(data.list)
                    }
                } else {
                    // Later pages are appended as they come, even when empty, and the content or
                    // empty view is left unchanged.
                    fragment.adapter?.addAnchors(data.list)
                }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_acnhor_anchor_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without an attached activity nothing is set up, neither the view model nor the list.
        activity?.let {
            lazyLoad()
            initView(it)
        }
    }

    private class AnchorClickHandler(private val context: Context) : IAnchorClickListener {
        override fun clickBlank() {
        }

        override fun clickVideoCallBtn(position: Int, bean: AnchorBean) {
            super.clickVideoCallBtn(position, bean)
        }

        override fun clickAnchor(position: Int, bean: AnchorBean) {
            // If the service lookup returns null, the tap does nothing.
            tv.athena.core.axis.ServiceAxis.getService(IPersonalPageService::class.java)?.toPersonalPage(context, bean.uid)
        }

    }
}
