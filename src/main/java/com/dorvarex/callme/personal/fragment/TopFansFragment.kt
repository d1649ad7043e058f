/*
 * Shows a paged list of fans in a RecyclerView inside a DatingStateLayout, and tapping a row opens
 * a chat with that user through the IIMUI service. After the view is created, initViews builds the
 * adapter and list and shows the loading state. It then wires refresh, load-more and retry,
 * creates the TopFansViewModel and requests the first page. Each fetch asks the view model for the
 * current page, and results come back through its fansData LiveData into bindData. bindData then
 * replaces or appends rows, or shows an empty, error or content state. The page counter is shared
 * by all of these and is the only thing that tells a first load from a load-more.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorvarex.callme.commonresource.widget.RecycleViewDivider
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.NetTypeUtils
import com.dorvarex.callme.framework.widget.EmptyDataView
import com.dorvarex.callme.framework.widget.datingstatelayout.DatingStateLayout
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.TopFansViewModel
import com.dorvarex.callme.personal.adapter.TopFansAdapter
import com.dorvarex.callme.personal.model.FansUserBean
import com.dorvarex.callme.personal.model.FansUserEntity
import com.im.api.IIMUI
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.common.SizeUtils

class TopFansFragment : BaseFragment() {
    private var viewModel: TopFansViewModel? = null
    private var adapter: TopFansAdapter? = null
    /**
     * Next page to request, starting at 1. bindData raises it after each non-empty result, and
     * refresh or retry reset it to 1, so any value above 1 means a page has been shown since the
     * last reset.
     */
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds.Layout2.fragment_top_fans, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Skips setup when the fragment is not attached, because the calls below need its view,
        // context and resources.
        if(!isAdded || isDetached) return
        adapter = TopFansAdapter()
        adapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean = adapter.getItem(position)
                // getItem returns an untyped item, so only FansUserBean rows open a chat; the
                // chain stops quietly if the service or the builder is null.
                if(bean is FansUserBean) {
                    ServiceAxis.getService(IIMUI::class.java)?.applyChatActivityBuilder(context, bean.uid)?.startChat()
                }
            }

        }
        requireView().findViewById<RecyclerView>(ResourceIds.Id2.recycler_view).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ResourceIds.Id2.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(ResourceIds.Id2.recycler_view).addItemDecoration(RecycleViewDivider(context, LinearLayoutManager.VERTICAL, SizeUtils.dp2px(0.3f), resources.getColor(ResourceIds.Color2.transparent_08000000), SizeUtils.dp2px(62f), 0))
        requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).setCustomEmptyView(
                getString(ResourceIds.Str.str_lack_of_content),
                ResourceIds.Drawable2.ic_state_layout_common_lack_content
        )
        // Runs before the view model exists, so the adapter is still empty and the loading view is
        // shown.
        updateState(EmptyDataView.Model.LOADING)
        initListeners()
        initViewModel()
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this@TopFansFragment).get(TopFansViewModel::class.java)
        // Observed with the view's lifecycle so updates stop when the view is destroyed; null
        // emissions are dropped and never reach bindData.
        viewModel?.fansData?.observe(viewLifecycleOwner, Observer<FansUserEntity> {
            if(!isDetached && isAdded) {
                it?.let { fans ->
                    bindData(fans.list)
                }
            }
        })
        loadPage()
    }

    private fun initListeners() {
        requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).setEnableLoadMore(true)
        // Refresh turns load-more back on, because an earlier empty page may have switched it off,
        // and resets page so the result replaces the list instead of being appended.
        requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).setOnRefreshListener {
            requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).setEnableLoadMore(true)
            page = 1
            loadPage()
        }
        requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).setOnLoadMoreListener {
            loadPage()
        }
        // Retry shows the loading view first, which only takes effect while the list is empty,
        // then reloads from page 1.
        requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).setRetryListener {
            updateState(EmptyDataView.Model.LOADING)
            page = 1
            loadPage()
        }
    }

    /**
     * Handles three cases: a non-empty list, an empty list and null. For example, 20 items
     * arriving at page 1 replace the list and set page to 2; a later load-more fetches page 2,
     * appends its rows and sets page to 3. An empty list during load-more ends paging by disabling
     * load-more, while an empty first page shows the empty view.
     */
    private fun bindData(mutableList: ArrayList<FansUserBean>?) {
        if (!mutableList.isNullOrEmpty()) {
            if (isLoadingMore()) {
                adapter?.addData(mutableList)
                requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).finishLoadMore()
            } else {
                mutableList.let {
                    adapter?.setNewData(it)
                }
            }
            requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).showContentView()
            page++
        } else if (mutableList != null) {
            if(isLoadingMore()) {
                requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).finishLoadMore()
                requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).setEnableLoadMore(false)
            } else {
                updateState(EmptyDataView.Model.NO_DATA)
            }
        } else if (hasData()) {
            requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).finishLoadMore()
        } else if (!NetTypeUtils.isNetworkAvailable(context)) {
            updateState(EmptyDataView.Model.NETWORK_ERROR)
        } else {
            updateState(EmptyDataView.Model.NO_DATA)
        }
        // Runs on every path so the pull-to-refresh spinner always stops.
        requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).finishRefresh()
    }


    private fun isLoadingMore() = page > 1

    private fun hasData(): Boolean {
        // A null adapter counts as zero items.
        return adapter?.itemCount?:0 > 0
    }

    private fun updateState(model: EmptyDataView.Model) {
        // Empty, loading and error views are shown only when no rows are bound; otherwise every
        // request falls back to the content view.
        if(!hasData())
            when(model) {
                EmptyDataView.Model.NO_DATA -> requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).showCommonEmptyView()
                EmptyDataView.Model.LOADING -> requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).showLoadingView(1000L)
                else -> requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).showErrorView()
            }
        else
            requireView().findViewById<DatingStateLayout>(ResourceIds.Id2.dating_refresh_layout).showContentView()
    }

    private fun loadPage() {
        viewModel?.fetchTopFans(page)
    }
}
