/*
 * Shows a paged list of call records in a RecyclerView inside a pull-to-refresh state layout, with
 * the data fetched by CallRecordModel. Requests go out through refreshRecords and loadMoreRecords,
 * which share the isLoading flag as a gate. Every result comes back through one LiveData observer
 * that clears the flag and hands the list to setRecords. setRecords uses the list, the model's
 * hasMoreRecords and the adapter's item count to decide whether to append, replace, or show an
 * empty, error or content view, and it ends the refresh state on every path.
 */
package com.dorvarex.guestclient.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.widget.RecycleViewDivider
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.NetTypeUtils
import com.dorvarex.callme.framework.widget.EmptyDataView
import com.dorvarex.callme.framework.widget.datingstatelayout.DatingStateLayout
import com.dorvarex.guestclient.ResourceIds
import com.dorvarex.guestclient.live.adapter.CallRecordAdapter
import com.dorvarex.guestclient.live.adapter.CallRecordBean
import com.dorvarex.guestclient.live.adapter.CallRecordEntity
import com.dorvarex.guestclient.viewmodel.CallRecordModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import tv.athena.util.common.SizeUtils

class CallRecordActivity : BaseActivity() {

    /**
     * Assigned in initViews; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var linearLayoutManager : LinearLayoutManager
    /**
     * Created in initViews; until then hasItems treats the list as empty.
     */
    private var adapter: CallRecordAdapter? = null
    /**
     * Set in observeModel; while it is null, refresh and load-more calls reach no model and
     * hasMorePages reports false.
     */
    private var recordModel: CallRecordModel? = null
    // Set while a request is pending so that refresh and load-more do not overlap
    private var isLoading = false

    companion object {
        /**
         * Opens the screen with an intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CallRecordActivity::class.java))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (BasicConfig.isOffline) {
            ActivityUtils.markSecure(this)
        }
        setContentView(ResourceIds.LayoutRes.activity_call_record)
        // initViews must run first, because observeModel fires the first refresh and its result
        // reaches setRecords and setState, which read the adapter created there.
        initViews()
        observeModel()
        initListeners()
    }


    private fun initViews() {
        findViewById<Toolbar>(ResourceIds.IdRes2.tool_bar)?.setTitle(ResourceIds.StringRes2.call_records)
        findViewById<Toolbar>(ResourceIds.IdRes2.tool_bar)?.setTitleTextColor((resources.getColor(ResourceIds.ColorRes.color_common_back)))
        findViewById<Toolbar>(ResourceIds.IdRes2.tool_bar)?.setNavigationIcon(ResourceIds.DrawableRes.common_back_arrow)
        findViewById<Toolbar>(ResourceIds.IdRes2.tool_bar)?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@CallRecordActivity.finish()
            }
        })
        adapter = CallRecordAdapter(this)
        linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ResourceIds.IdRes2.recycler_view).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(ResourceIds.IdRes2.recycler_view).adapter = adapter
        findViewById<RecyclerView>(ResourceIds.IdRes2.recycler_view).addItemDecoration(RecycleViewDivider(
                this,
                LinearLayoutManager.VERTICAL,
                SizeUtils.dp2px(1f),
                resources.getColor(ResourceIds.ColorRes.color_im_conversion_record_image_border),
                SizeUtils.dp2px(20f),
                SizeUtils.dp2px(20f)))
    }

    private fun observeModel() {
        recordModel = ViewModelProviders.of(this).get(CallRecordModel::class.java).apply {
            // The observer is registered before the first refresh is requested, and it clears
            // isLoading on every emission, including null, so the next refresh or load-more is
            // accepted.
            getCallRecordLiveData().observe(this@CallRecordActivity, object : Observer<Any?> {
                override fun onChanged(t: Any?) {
                    // The cast is unchecked at compile time, so a non-null value of another type
                    // throws ClassCastException here.
                    val callRecordEntity: CallRecordEntity? = t as CallRecordEntity?
                    isLoading = false
                    if (callRecordEntity != null) {
                        setRecords(callRecordEntity.list)
                    } else {
                        setRecords(null)
                    }
                }
            })
        }
        findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).setCustomEmptyView(
                getString(ResourceIds.StringRes2.str_call_record_empty),
                ResourceIds.DrawableRes.ic_state_layout_common_lack_content)
        // The adapter is still empty here, so this shows the loading view (showLoadingView is
        // passed 1000) before the first request goes out.
        setState(EmptyDataView.Model.LOADING)
        refreshRecords()
    }

    private fun initListeners() {
        // Load-more starts enabled; setRecords may turn it off, and each pull-to-refresh turns it
        // back on.
        findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).setEnableLoadMore(true)
        findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).setOnRefreshListener(object :
                OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).setEnableLoadMore(true)
                refreshRecords()
            }

        })
        findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).setOnLoadMoreListener(object :
                OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreRecords()
            }
        })

        // Retry shows the loading view, which appears only while the list is empty, and then asks
        // for the first page again; the call is dropped if a request is still pending.
        findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).setRetryListener {
            setState(EmptyDataView.Model.LOADING)
            refreshRecords()
        }
    }

    private fun loadMoreRecords() {
        // A call made while a request is pending is ignored rather than queued, so only the
        // pending result will arrive.
        if (isLoading) {
            return
        }
        isLoading = true
        recordModel?.loadPage()
    }

    private fun refreshRecords() {
        if (isLoading) {
            return
        }
        isLoading = true
        recordModel?.refresh()
    }

    /**
     * The model's hasMoreRecords decides the branch, not which request was made: with more pages
     * the list is appended through addBeans, otherwise it replaces the adapter contents through
     * setBeans. For example, 20 records arriving while hasMoreRecords is true are added after the
     * existing items, and the load-more indicator is finished.
     */
    private fun setRecords(callRecordList: java.util.ArrayList<CallRecordBean>?) {
        if (callRecordList != null) {
            if (!callRecordList.isEmpty()) {
                if (hasMorePages()) {
                    adapter?.addBeans(callRecordList)
                    findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).finishLoadMore()
                } else {
                    adapter?.setBeans(callRecordList)
                }
                findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).showContentView()
            } else {
                if (hasMorePages()) {
                    findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).finishLoadMore()
                    findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).setEnableLoadMore(false)
                } else {
                    setState(EmptyDataView.Model.NO_DATA)
                }
            }
        } else {
            if (hasItems()) {
                findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).finishLoadMore()
            } else if (!NetTypeUtils.isNetworkAvailable(this)) {
                setState(EmptyDataView.Model.NETWORK_ERROR)
            } else {
                setState(EmptyDataView.Model.NO_DATA)
            }
        }
        // Called on every path, so the pull-to-refresh header closes after any result, whichever
        // request produced it.
        findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).finishRefresh()
    }

    private fun hasMorePages(): Boolean = recordModel?.hasMoreRecords() ?: false
    /**
     * Counts what the adapter holds, so setState never replaces records already on screen with an
     * empty or error view.
     */
    private fun hasItems(): Boolean = (adapter?.itemCount ?: 0) > 0

    /**
     * The requested model matters only while the list is empty: LOADING shows the loading view,
     * NO_DATA shows the common empty view, and anything else, including NETWORK_ERROR or null,
     * shows the error view. With items present, every call just shows the content view.
     */
    private fun setState(model: EmptyDataView.Model?) {
        if (!hasItems()) {
            if (model == EmptyDataView.Model.LOADING) {
                findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).showLoadingView(1000)
            } else if (model == EmptyDataView.Model.NO_DATA)
                findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).showCommonEmptyView()
            else {
                findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).showErrorView()
            }
        } else {
            findViewById<DatingStateLayout>(ResourceIds.IdRes2.mXRefreshView).showContentView()
        }
    }

}
