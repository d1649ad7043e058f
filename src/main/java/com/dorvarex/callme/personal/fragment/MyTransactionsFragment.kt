/*
 * Shows a paged list of revenue records in a RecyclerView inside a refresh view that supports
 * pull-to-refresh, load-more and retry. onViewCreated builds the views, subscribes to the
 * ViewModel's records and errors LiveData, and then asks for the first page, in that order,
 * because viewModel stays null until observeViewModel runs and loadFirstPage would then do
 * nothing. Each request turns off refresh and load-more until a records or error emission turns
 * them back on.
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
import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.commonresource.dialog.TipsDialog
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.TransactionViewModel
import com.dorvarex.callme.personal.adapter.MyTransactionsAdapter
import com.gyf.immersionbar.ImmersionBar
import com.yy.mobile.framework.revenuesdk.payapi.bean.RevenueRecord
import kotlinx.android.synthetic.main.fragment_my_transaction.*
import tv.athena.util.common.SizeUtils

class MyTransactionsFragment : BaseEditFragment() {

    var adapter: MyTransactionsAdapter? = null
        private set
    /**
     * Initial, empty list handed to the adapter; inside the apply block of observeViewModel,
     * records means the ViewModel's LiveData, not this field.
     */
    private var records: MutableList<RevenueRecord?> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_transaction, container, false)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .navigationBarColor(R.color.color_theme)
            .statusBarColor(R.color.color_theme)
            .fitsSystemWindows(true)
            .statusBarDarkFont(BasicConfig.instance.isVerbose())
            .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        observeViewModel()

        loadFirstPage()
    }

    private fun initView() {

        title.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                activity?.onBackPressed()
            }
        })
        title.setTipsViewVisibility(true)
        title.setTipsListener(object : CommonTitleView.TipsListener {
            override fun onTipsClick(v: View) {
                // The tips dialog gets the tip view's horizontal centre on screen minus 64dp. For
                // example, at x=300 with width 40 and 3x density this gives 320 - 192 = 128; y is
                // v.bottom, which is relative to the parent, not the screen.
                val loc = IntArray(2)
                v.getLocationOnScreen(loc)
                TipsDialog.show(
                    v.context,
                    loc[0] + v.width / 2 - SizeUtils.dp2px(64.0f),
                    v.bottom, resources.getString(R.string.my_transactions_tips),
                    0L
                )
            }
        })

        // The adapter is created only while an activity is attached; otherwise the RecyclerView
        // gets a null adapter.
        activity?.let {
            adapter = MyTransactionsAdapter(it, records)
        }
        context?.let {
            val layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)

            my_transactions_rv.adapter = adapter
            my_transactions_rv.layoutManager = layoutManager

            fragment_transaction_refresh_view.setOnLoadMoreListener {
                loadNextPage()
            }
            fragment_transaction_refresh_view.setOnRefreshListener {
                loadFirstPage()
            }
            fragment_transaction_refresh_view.setRetryListener {
                fragment_transaction_refresh_view.showLoadingView()
                loadFirstPage()
            }
            fragment_transaction_refresh_view.setCustomEmptyView(
                getString(R.string.state_layout_empty_view_text),
                R.drawable.ic_state_layout_common_lack_content
            )
            // Stays on the loading view until the first records or error emission replaces it.
            fragment_transaction_refresh_view.showLoadingView()
        }
    }

    private var viewModel: TransactionViewModel? = null

    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(TransactionViewModel::class.java).apply {
            // Bound to viewLifecycleOwner so the observer is dropped when the view is destroyed;
            // the qualified this is needed because plain this here is the ViewModel.
            records.observe(this@MyTransactionsFragment.viewLifecycleOwner, object : Observer<List<RevenueRecord>> {
                override fun onChanged(records: List<RevenueRecord>) {
                    // Both finish calls run because either a refresh or a load-more may be the
                    // request that just completed.
                    setLoadingEnabled(true)
                    fragment_transaction_refresh_view.finishLoadMore()
                    fragment_transaction_refresh_view.finishRefresh()
                    // An empty list shows the empty view and does not call the adapter.
                    if (records.size == 0) {
                        fragment_transaction_refresh_view.showCommonEmptyView()
                    } else {
                        fragment_transaction_refresh_view.showContentView()
                        adapter?.updateRecords(records)
                    }
                }
            })

            // Inside apply, this is the ViewModel and becomes LoadErrorObserver's model.
            errors.observe(this@MyTransactionsFragment.viewLifecycleOwner, LoadErrorObserver(this, this@MyTransactionsFragment))
        }
    }

    private fun loadFirstPage() {
        // An id of 0 requests the first page.
        viewModel?.loadAccountHistory(0)
        // Disabled until a response arrives, so a new refresh or load-more cannot start while a
        // request is pending.
        setLoadingEnabled(false)
    }

    private fun setLoadingEnabled(enable: Boolean) {
        fragment_transaction_refresh_view.setEnableLoadMore(enable)
        fragment_transaction_refresh_view.setEnableRefresh(enable)
    }

    // Requests the records that follow the last one shown
    private fun loadNextPage() {
        // Falls back to 0 when there is no adapter or no rows, which makes this the same request
        // as loadFirstPage.
        val lastId = adapter?.datas?.lastOrNull()?.id ?: 0
        viewModel?.loadAccountHistory(lastId)
        setLoadingEnabled(false)
    }

    /**
     * A nested, non-inner class, so it holds the fragment explicitly but can still call the
     * fragment's private setLoadingEnabled.
     */
    private class LoadErrorObserver(private val model: TransactionViewModel,
                                    private val fragment: MyTransactionsFragment) : Observer<DlThrowable> {
        override fun onChanged(it: DlThrowable) {
            onLoadError(it)
        }

        private fun onLoadError(throwable: DlThrowable) {
            fragment.setLoadingEnabled(true)

            // The error view appears only if no records were ever delivered; otherwise the current
            // list stays visible.
            if (model.records.value.isNullOrEmpty()) {
                fragment.fragment_transaction_refresh_view.showErrorView()
            }

            fragment.fragment_transaction_refresh_view.finishLoadMore()
            fragment.fragment_transaction_refresh_view.finishRefresh()
        }
    }

    companion object {
        fun newInstance(): MyTransactionsFragment {
            return MyTransactionsFragment()
        }
    }
}
