/*
 * Shows the user's rich level as a header and a grid: the header holds the level, the coins still
 * needed, a progress bar, a medal icon and a remote background image, and below it sits a
 * three-column grid of level privileges. On view creation the fragment wires its views, subscribes
 * to the RichLevelViewModel's data and failure LiveData, and then starts the first fetch. Every
 * fetch goes through resetState, which also turns pull-to-refresh off until a result or a failure
 * turns it back on. The layout's load-more, refresh and retry gestures all refetch the full data
 * set, and nothing here turns load-more back on once it has been disabled.
 */
package com.dorvarex.callme.personal.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dorvarex.callme.commonresource.widget.InheritedSeekBar
import com.dorvarex.callme.framework.commonadapter.ItemSpacingDecoration
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.framework.widget.datingstatelayout.DatingStateLayout
import com.dorvarex.callme.personal.RichLevelViewModel
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.adapter.MyRichLevelPrivilegesAdapter
import com.dorvarex.callme.personal.dialog.LevelPrivilegesDialogFragment
import com.dorvarex.callme.personal.dialog.RichLevelDescriptionDialogFragment
import com.dorvarex.callme.personal.model.RichLevel
import com.dorvarex.callme.personal.model.RichLevelData
import com.dorvarex.callme.statistic.IEventReporter
import com.gyf.immersionbar.ImmersionBar
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.common.SizeUtils

class MyRichLevelFragment: BaseEditFragment(){
    companion object {
        fun create() = MyRichLevelFragment()
    }

    /**
     * Set only when an activity is attached during initView; if it stays null, the RecyclerView is
     * given no adapter and data updates are dropped.
     */
    private var adapter: MyRichLevelPrivilegesAdapter? = null
    private var viewModel : RichLevelViewModel ? = null

    /**
     * Empty starting list handed to the adapter; later results reach the adapter through
     * updateData, not through this field.
     */
    private var richLevels:MutableList<RichLevel?> = mutableListOf<RichLevel?>()

    /**
     * Colours the status and navigation bars with the theme colour and uses a dark status-bar font
     * only when BasicConfig.isVerbose is true.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).
                navigationBarColor(ResourceIds.Color2.color_theme).
                statusBarColor(ResourceIds.Color2.color_theme).
                fitsSystemWindows(true).
                statusBarDarkFont(BasicConfig.isVerbose).
                init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(ResourceIds.Layout2.fragment_my_rich_level, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reports the screen view before any data is requested.
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10807", "0002")
        initView()
        // observeViewModel must run before resetAndDisableLoadMore, because resetState calls
        // viewModel?.fetchRichLevel(), and a null viewModel would skip the first fetch without any
        // error.
        observeViewModel()
        resetAndDisableLoadMore()
    }

    private fun initView(){
        // view!! is safe here only because initView is called from onViewCreated, after
        // onCreateView has returned the inflated layout.
        view!!.findViewById<ImageView>(ResourceIds.Id2.question_btn).setOnClickListener {
            RichLevelDescriptionDialogFragment.newInstance().show(context)
        }
        view!!.findViewById<CommonTitleView>(ResourceIds.Id2.title).setBackListener(object : CommonTitleView.BackListener{
            override fun onBackPress() {
                activity?.onBackPressed()
            }
        })
        activity?.let { activity->
            adapter = MyRichLevelPrivilegesAdapter(activity, richLevels)
            adapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
                override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                    return false
                }

                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10808", "0001")
                    // A privilege with no intro image opens nothing. A missing item or name also
                    // returns through the elvis operators, so the click is still reported even
                    // when no dialog appears.
                    if (TextUtils.isEmpty(adapter?.items?.get(position)?.introImg)) return
                    LevelPrivilegesDialogFragment.newInstance(
                            adapter?.items?.get(position)?.introImg ?: return,
                            adapter?.items?.get(position)?.name ?: return
                    ).show(context)
                }

            })
        }
        // The grid and the state layout are set up only when a context is present, so the adapter
        // built above is attached here.
        context?.let { ctx ->
            val layoutManager = GridLayoutManager(ctx, 3)
            view!!.findViewById<RecyclerView>(ResourceIds.Id2.my_transactions_rv).adapter = adapter
            view!!.findViewById<RecyclerView>(ResourceIds.Id2.my_transactions_rv).layoutManager = layoutManager
            view!!.findViewById<RecyclerView>(ResourceIds.Id2.my_transactions_rv).addItemDecoration(
                    ItemSpacingDecoration(SizeUtils.dp2px(16f), SizeUtils.dp2px(12f), SizeUtils.dp2px(11f), SizeUtils.dp2px(102f))
            )

            view!!.findViewById<DatingStateLayout>(ResourceIds.Id2.fragment_transaction_refresh_view).apply {
                // Load-more does not page; it refetches the whole data set through resetState.
                setOnLoadMoreListener {
                    resetState()
                }

                setOnRefreshListener {
                    resetAndDisableLoadMore()
                }
                // Retry shows the loading view first, then refetches and disables load-more, the
                // same way a refresh does.
                setRetryListener {
                    view!!.findViewById<DatingStateLayout>(ResourceIds.Id2.fragment_transaction_refresh_view).showLoadingView()
                    resetAndDisableLoadMore()
                }
                setCustomEmptyView(getString(ResourceIds.Str.state_layout_empty_view_text), ResourceIds.Drawable2.ic_state_layout_common_lack_content)
                // The loading view stays up until the first result or failure replaces it with
                // content, the empty view or the error view.
                showLoadingView()
            }
        }
    }

    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(RichLevelViewModel::class.java).apply {
            richLevelData.observe(viewLifecycleOwner, object : Observer<RichLevelData?> {
                override fun onChanged(t: RichLevelData?) {
                    // Turns back on the refresh that resetState turned off, so a new pull is
                    // possible only after this result.
                    onLoadMoreRequested(true)
                    view!!.findViewById<DatingStateLayout>(ResourceIds.Id2.fragment_transaction_refresh_view).finishLoadMore()
                    view!!.findViewById<DatingStateLayout>(ResourceIds.Id2.fragment_transaction_refresh_view).finishRefresh()
                    // A null value still writes the label and shows "Lv.null".
                    view!!.findViewById<View>(ResourceIds.Id2.header).findViewById<TextView>(ResourceIds.Id2.richLevelTv).text = "Lv.${t?.level}"

                    t?.let {

                        view!!.findViewById<View>(ResourceIds.Id2.header).findViewById<TextView>(ResourceIds.Id2.more_coins_needed).text = getString(ResourceIds.Str.more_coins_t_level_up,it.toNextLvScore)

                        // score needed to reach the current level, taken from the last matching entry
                        val score = it.richLvList.findLast { p ->
                            p.level == it.level
                        }?.score ?: 0

                        // Score earned inside the current level. For example, a total of 1300 with
                        // a current-level entry of 1000 gives 300; with no matching entry the
                        // threshold is 0 and the whole score counts.
                        val subScore = it.score - score

                        GlideUtils.loadIntoTarget(view!!.findViewById<View>(ResourceIds.Id2.header), it.background, object : SimpleTarget<Drawable>(){
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                view!!.findViewById<View>(ResourceIds.Id2.header).background = resource
                            }

                        })

                        // percentage of the way from the current level to the next one
                        view!!.findViewById<View>(ResourceIds.Id2.header).findViewById<InheritedSeekBar>(ResourceIds.Id2.richLevelProgress).apply {
                            // Integer percentage of the span covered: subScore 300 with
                            // toNextLvScore 700 gives 300*100/1000 = 30. When both are 0 the bar
                            // is full at 100 instead of dividing by zero.
                            progress = if (subScore + it.toNextLvScore == 0) 100 else subScore * 100 / (subScore + it.toNextLvScore)
                        }

                        view!!.findViewById<View>(ResourceIds.Id2.header).findViewById<ImageView>(ResourceIds.Id2.level_medal).apply {
                            GlideUtils.loadImage(this, it.icon)
                        }

                        view!!.findViewById<TextView>(ResourceIds.Id2.text_privileges_progress).apply {
                            // Shows the current level against the number of entries in richLvList,
                            // for example "(3/10)".
                            text = "(${it.level}/${it.richLvList.size})"
                        }

                    }

                    // A null value does not equal 0 here, so it takes the else branch: the content
                    // view is shown and the elvis then returns before the adapter is updated.
                    if (t?.richLvList?.size == 0){
                        view!!.findViewById<DatingStateLayout>(ResourceIds.Id2.fragment_transaction_refresh_view).showCommonEmptyView()
                    }else{
                        view!!.findViewById<DatingStateLayout>(ResourceIds.Id2.fragment_transaction_refresh_view).showContentView()
                        adapter?.updateData(t?.richLvList ?: return)
                    }
                }
            })

            // The same fragment and model are passed in so that failures can end the loading
            // states and decide whether to show the error view.
            failEvent.observe(viewLifecycleOwner, RichLevelObserver(this, this@MyRichLevelFragment))
        }
    }

    // Re-enables refresh after a failed load and shows the error view while nothing has been loaded.
    private class RichLevelObserver<T>(private val model: RichLevelViewModel,private val fragment: MyRichLevelFragment) : Observer<T> {
        /**
         * Turns refresh back on after a failed fetch. The error view appears only when no
         * privilege list has loaded yet, so earlier content stays visible when a later refetch
         * fails.
         */
        override fun onChanged(t: T) {
            fragment.onLoadMoreRequested(true)
            if (model.richLevelData.value?.richLvList.isNullOrEmpty()) {
                fragment.view!!.findViewById<DatingStateLayout>(ResourceIds.Id2.fragment_transaction_refresh_view).showErrorView()
            }
            fragment.view!!.findViewById<DatingStateLayout>(ResourceIds.Id2.fragment_transaction_refresh_view).finishLoadMore()
            fragment.view!!.findViewById<DatingStateLayout>(ResourceIds.Id2.fragment_transaction_refresh_view).finishRefresh()
        }
    }

    /**
     * Used for the first load, for refresh and for retry: fetches again and keeps load-more off.
     */
    private fun resetAndDisableLoadMore() {
        resetState()
        view!!.findViewById<DatingStateLayout>(ResourceIds.Id2.fragment_transaction_refresh_view).setEnableLoadMore(false)
    }

    /**
     * Despite its name, this only turns the layout's pull-to-refresh on or off.
     */
    private fun onLoadMoreRequested(enable: Boolean) {
        view!!.findViewById<DatingStateLayout>(ResourceIds.Id2.fragment_transaction_refresh_view).setEnableRefresh(enable)
    }

    /**
     * Starts a fetch and blocks further refreshes until the data or failure observer turns refresh
     * back on.
     */
    private fun resetState() {
        viewModel?.fetchRichLevel()
        onLoadMoreRequested(false)
    }

    /**
     * Exposes the adapter, which may be null if no activity was attached when initView ran.
     */
    fun getAdapter(): MyRichLevelPrivilegesAdapter? {
        return adapter
    }
}
