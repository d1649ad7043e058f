/*
 * Shows the gift picker as pages of an 8-item grid in a view pager, with a row of dot indicators
 * below it. Gift and backpack results arrive through LiveData on an activity-scoped
 * GiftBarViewModel. Once both have arrived, backpack items go first, then the filtered catalogue,
 * and the list is cut into pages, each backed by an adapter from the subclass's createItemAdapter.
 * A tap on an item highlights it and publishes the choice to the view model. It then either opens
 * a top-up dialog or reports the gift to the selection callback, judged against a coins balance
 * that a wallet listener keeps current between onCreateView and onDestroyView.
 */
package com.selnovel.live.gift.gift

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.adapter.GiftItemAdapter
import com.selnovel.live.gift.adapter.GiftPagerAdapter
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.GiftChooseInfo
import com.selnovel.live.gift.util.GiftUtil
import com.selnovel.live.gift.view.GiftItemDecoration
import com.selnovel.live.gift.view.RtlViewPager
import com.selnovel.live.gift.viewmodel.GiftBarViewModel
import com.selnovel.live.gift.viewmodel.GiftRepository
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.BasicConfig
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadPackageGiftResult
import tv.athena.util.common.SizeUtils

/**
 * Subclasses supply the per-page item adapter and the two drawables for the current-page and
 * other-page dots.
 */
abstract class GiftListFragment :BaseFragment(){
    private var viewPager: RtlViewPager? = null
    private var indicatorLayout: LinearLayout? = null

    private var inflater: LayoutInflater? = null

    /**
     * Set by setupPages to ceil(gift count / 8), and used there to find the last page's slice.
     */
    private var pageCount: Int = 0
    /**当前选中礼物*/
    var selectedGift: GiftInfo? = null
        /**
         * Only onGiftChosen assigns it, and clearPages does not reset it, so it outlives a rebuild
         * of the pages.
         */
        private set
    /**当前选中页面*/
    private var selectedPage: Int = 0
    /**当前选中Item*/
    private var selectedItem: Int = 0
    /**礼帽基础接口 VM */
    private var barViewModel: GiftBarViewModel? = null
    /**余额 用于判断送礼时是否跳转充值 */
    private var coinsBalance = 0L
    /**选中时 点击送礼调用*/
    private var onGiftSelected: ((GiftInfo) -> Unit)? = null
    /**点击礼物时 调用*/
    private var onGiftClick: ((GiftInfo) -> Unit)? = null
    /**所有礼物结果 用于进行数据处理*/
    private var allGiftResult: LoadAllGiftResult? = null
    /**背包礼物结果 用于进行数据处理*/
    private var packageGiftResult: LoadPackageGiftResult? = null

    /**
     * Each result observer sets its own flag, and the list is built only when both are true;
     * onDestroyView resets both.
     */
    private var giftLoaded = false
    private var packageLoaded = false

    /**充值监听回调*/
    private val coinsChangedListener = object : CoinsChangedListener {
        // coinsBalance starts at 0, so until the wallet reports, any priced gift without remaining
        // count leads onGiftChosen to the top-up dialog.
        override fun onChanged(roseBalance: Long) {
            coinsBalance = roseBalance
        }
    }

    /**滚动显示用指示器*/
    private val indicators: ArrayList<ImageView> = ArrayList<ImageView>()
    /**礼物数据 同时处理 背包与礼物*/
    private val giftList: MutableList<GiftInfo> = ArrayList()
    /**礼物页 */
    private val pageViews: MutableList<View> = ArrayList()
    /**Adapter 集合 遍历 Adapter 等*/
    private val itemAdapters: MutableList<GiftItemAdapter> = ArrayList()
    /**依据具体项目变化 礼物Adapter */
    abstract fun createItemAdapter(giftInfos: MutableList<GiftInfo>, type: Int, pageNum: Int, context: Context, selectedNum: Int): GiftItemAdapter
    /**当前页面背景 圆点指示器*/
    abstract val currentPageBackground :Int
    /**其他页面背景 圆点指示器*/
    abstract val otherPageBackground :Int

    fun setOnGiftSelectedListener(listener: ((GiftInfo) -> Unit)?) {
        onGiftSelected = listener
    }

    fun setOnGiftClickListener(listener: ((GiftInfo) -> Unit)?) {
        onGiftClick = listener
    }

    fun setAllGiftResult(result: LoadAllGiftResult?) {
        allGiftResult = result
    }

    fun setPackageGiftResult(result: LoadPackageGiftResult?) {
        packageGiftResult = result
    }

    fun setGiftLoaded(loaded: Boolean) {
        giftLoaded = loaded
    }

    fun setPackageLoaded(loaded: Boolean) {
        packageLoaded = loaded
    }

    /**
     * Inflates with a null parent, so no container layout params apply; the inflater is kept
     * because setupPages inflates one RecyclerView per page later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //加载布局资源
        val contentView = inflater.inflate(GiftResources.Layouts.layout_gift_normal, null, false)

        this.inflater = inflater
        //初始化组件
        initView(contentView)

        bindWallet()
        return contentView
    }

    /**
     * Both calls are skipped when no WalletApi service is found, leaving coinsBalance at its last
     * value.
     */
    private fun bindWallet() {
        //首次充值判断余额用于判断充值界面
        tv.athena.core.axis.ServiceAxis.getService(WalletApi::class.java)?.apply { registerCoinsChangedListener(coinsChangedListener) }
        //刷新余额
        tv.athena.core.axis.ServiceAxis.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        FrameworkLog.logError(logTag, "onAttach")
    }

    override fun onDetach() {
        super.onDetach()
        FrameworkLog.logError(logTag, "onDetach")

    }

    private fun initView(view: View?) {
        FrameworkLog.logError(logTag, "initView")
        //初始化组件
        viewPager = view?.findViewById(GiftResources.Ids.vp_gifts)
        indicatorLayout = view?.findViewById(GiftResources.Ids.ll_indicators)

        //监听依赖 VM
        observeViewModel()
    }

    private fun observeViewModel() {
        // The view model is scoped to the activity, so this fragment shares it with other users of
        // GiftBarViewModel there; activity!! needs the fragment attached, which holds during
        // onCreateView.
        barViewModel = ViewModelProviders.of(activity!!).get(GiftBarViewModel::class.java)

        //全部礼物
        barViewModel?.getAllGiftLiveData()?.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // A null result is still stored and marked as arrived, so the list can be built from
            // the other source alone.
            setAllGiftResult(it)
            setGiftLoaded(true)
            FrameworkLog.logError(logTag, "loadGiftResult ${it?.giftList?.size}")

            handleGiftAndPackageResult()
        })

        //背包礼物
        barViewModel?.getBaggageGiftLiveData()?.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            setPackageGiftResult(it)
            setPackageLoaded(true)
            FrameworkLog.logError(logTag, "loadPackageResult ${it?.packageGiftList?.size}")

            handleGiftAndPackageResult()
        })

        // Does not rebuild pages: every adapter gets the new backpack list to update its free-gift
        // state in place, and a null or empty list is ignored.
        barViewModel?.getBaggageGiftUpdateLiveData()?.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            itemAdapters.forEach { adapter ->
                it?.let { result ->
                    if (!result.packageGiftList.isNullOrEmpty())
                        adapter.updateFreeGiftState(it.packageGiftList)
                }
            }
        })
    }

    /**
     * Called after either result arrives and does nothing until both have; any later delivery of
     * either rebuilds the whole list. Backpack items come first, so they fill the first page, and
     * filterGifts drops catalogue gifts already in the backpack.
     */
    private fun handleGiftAndPackageResult() {
        FrameworkLog.logError(logTag, "handleGiftAndPackageResult giftLoad $giftLoaded, pkgLoad $packageLoaded")
        //如果礼物 背包加载完成
        if (giftLoaded && packageLoaded) {
            giftList.clear()
            //背包
            packageGiftResult?.let { result ->
                if (!result.packageGiftList.isNullOrEmpty())
                    giftList.addAll(result.packageGiftList)
            }
            //礼物
            allGiftResult?.let { result ->
                if (!result.giftList.isNullOrEmpty())
                    giftList.addAll(filterGifts(result.giftList, packageGiftResult?.packageGiftList))
            }
            FrameworkLog.logError(logTag, "load gift size = ${giftList.size}")
            setupPages()
            // More than 8 gifts means more than one page, so the dots are needed; an empty list
            // clears the old ones.
            if (giftList.isEmpty() || giftList.size > 8) {
                refreshIndicators()
            }
        }
    }

    /**
     * Rebuilds every page from giftList: old adapters are stopped, then one RecyclerView, adapter
     * and grid per page are created and handed to a new pager adapter.
     */
    private fun setupPages() {
        //先删除所有视图
        clearPages()
        //每页显示8个
        val spanCount = if (barViewModel?.isLoaded() == true) 8 else 8
        //计算分页数
        pageCount = Math.ceil((giftList.size * 1.0) / spanCount).toInt()

        for (pageIndex in 0 until pageCount) {
            // When no inflater is stored, setupPages returns here, so no new pager adapter is set
            // in that call.
            val futureList: RecyclerView? = inflater?.inflate(GiftResources.Layouts.layout_recyclerview, null, false) as RecyclerView?
                    ?: return
            pageViews.add(futureList!!)
            val fromIndex = spanCount * pageIndex
            // With 17 gifts, pageCount is 3 and pages 0 and 1 take indices 0–7 and 8–15. The last
            // page's end, size + fromIndex − 8·(pageCount−1), reduces to the list size because
            // fromIndex equals 8·(pageCount−1): 17 + 16 − 16 = 17.
            val list = if (pageIndex == pageCount - 1) {
                giftList.subList(fromIndex, giftList.size + fromIndex - spanCount * (pageCount - 1))
            } else giftList.subList(fromIndex, fromIndex + spanCount)

            // Each adapter receives its page index, type 0 and selectedNum 0.
            val itemAdapter = createItemAdapter(list, 0, pageIndex, activity!!, 0)
            itemAdapters.add(itemAdapter)

            futureList.adapter = itemAdapter

            itemAdapter.onItemClickListener = object : GiftItemAdapter.OnItemClickListener {
                override fun onItemClick(gift: GiftInfo, currentPage: Int, positionInCurrentPage: Int, view: View) {
                    if (BasicConfig.isLoggingEnabled) {
                        //正常逻辑
                        onGiftChosen(gift, currentPage, positionInCurrentPage)
                    } else {
                        //礼物请跳转
                        notifyGiftClick(gift)
                    }
                }
            }

            // The grid has 8 columns when the view model reports loaded and 4 otherwise, and the
            // decoration gets the same column count.
            val gridLayoutManager = if (barViewModel?.isLoaded() == true) GridLayoutManager(context, 8) else GridLayoutManager(context, 4)
            futureList.layoutManager = gridLayoutManager
            val giftItemDecoration = if (barViewModel?.isLoaded() == true) {
                GiftItemDecoration(SizeUtils.dp2px(4f), SizeUtils.dp2px(1f), 8)
            } else {
                GiftItemDecoration(SizeUtils.dp2px(4f), SizeUtils.dp2px(1f), 4)
            }
            futureList.addItemDecoration(giftItemDecoration)
        }

        //滚动分页
        pagerAdapter = GiftPagerAdapter(pageViews.toList())
        viewPager?.adapter = pagerAdapter

        // 取消上次滚动事件
        viewPager?.clearOnPageChangeListeners()

        // 滚动监听
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Redraws all dots so the newly selected page gets currentPageBackground.
            override fun onPageSelected(position: Int) {
                // 刷新指示器
                refreshIndicators()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Selection returns to page 0, item 0 because the old adapters are discarded.
     */
    private fun clearPages() {
        pageViews.clear()
        selectedPage = 0
        selectedItem = 0

        itemAdapters.forEach { itemAdapter ->
            itemAdapter.stopAll()
        }
        itemAdapters.clear()
    }

    private fun notifyGiftClick(info: GiftInfo) {
        onGiftClick?.invoke(info)
    }

    /**
     * Order matters. The old position (selectedPage/selectedItem still unchanged) is redrawn to
     * clear its highlight, then the fields move and the new position is redrawn. page must be a valid
     * index into itemAdapters.
     */
    private fun onGiftChosen(gift: GiftInfo, page: Int, position: Int) {
        //取消上一个的选中状态
        updateSelection(page, position)
        refreshItemAt(selectedPage, selectedItem)
        //更新当前选中的礼物信息
        selectedGift = gift
        //刷新界面
        selectedPage = page
        selectedItem = position
        refreshItemAt(selectedPage, selectedItem)
        // Publishes the choice to the choose-info LiveData of the activity-scoped view model, with
        // type 0.
        barViewModel?.getChooseInfoLiveData()?.value = GiftChooseInfo(0, selectedGift,true)
        val currency = GiftUtil.getPriceAmount(gift)
        FrameworkLog.logError(logTag, "checkSendGift:need  currency:$currency")
        //余额不足时弹出充值
        if (coinsBalance < currency && !GiftRepository.hasRemainingCount(gift)) {
            tv.athena.core.axis.ServiceAxis.getService(WalletApi::class.java)?.showBottomChargeCoinsDialog(activity, currency, 4)
        } else {
            //回调选中礼物
            onGiftSelected?.invoke(selectedGift!!)
        }
    }

    private fun updateSelection(page: Int, position: Int) {
        itemAdapters.forEach {
            it.setSelection(page, position)
        }
    }

    private fun refreshItemAt(page: Int, position: Int) {
        // page indexes itemAdapters directly, so it must be below pageCount; passing payload 0
        // asks the adapter for a partial rebind of that item.
        itemAdapters[page].notifyItemChanged(position, 0)
    }

    private var pagerAdapter: GiftPagerAdapter? = null

    /**
     * Rebuilds the dot row from scratch, one ImageView per pager page, and does nothing before the
     * first setupPages. With 3 pages and currentItem 1, dots 0 and 2 get otherPageBackground and
     * dot 1 gets currentPageBackground.
     */
    private fun refreshIndicators() {
        if (pagerAdapter == null)
            return
        indicatorLayout?.removeAllViews()
        indicators.clear()

        val padding = SizeUtils.dp2px(4f)
        for (i in 0 until pagerAdapter!!.getCount()) {
            // A dot is skipped when the fragment has no context.
            val context = this.context ?: continue
            val imageView = ImageView(context)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            imageView.setPaddingRelative(padding, 0, padding, 0)
            imageView.layoutParams = params
            //不缩放
            imageView.scaleType = ImageView.ScaleType.CENTER
            if (viewPager?.currentItem == i) {
                imageView.setImageResource(currentPageBackground)
            } else {
                imageView.setImageResource(otherPageBackground)
            }
            indicators.add(imageView)

            indicatorLayout?.addView(imageView)
        }
    }

    /**
     * 礼物筛选
     */
    private fun filterGifts(giftList: List<GiftInfo>?, packageList: List<GiftInfo>?) = ArrayList<GiftInfo>().apply {
        // A catalogue gift is kept only if all of these hold. It is usable. It is visible, or its
        // propsId is in the privilege id set. Its pricing list is non-empty and the first entry's
        // userTypeLimit is not -1. No backpack gift has the same propsId.
        giftList?.forEach {
            if (it.expand != null) {
                FrameworkLog.logWithoutThrowable(logTag, it.expand.toString())
            }
            if (it.usable && (it.visible || (barViewModel?.getPrivilegeGiftIdsLiveData()?.value?.contains(it.propsId.toLong()) == true))) {
                if (!it.pricingList.isNullOrEmpty()) {
                    if (it.pricingList.get(0)?.userTypeLimit == -1){}
                    else {
                        if (!isInPackage(it, packageList))
                            add(it)
                    }
                }
            }
        }
    }

    /**
     * Linear scan by propsId; a null or empty backpack list matches nothing.
     */
    private fun isInPackage(gift: GiftInfo, packageList: List<GiftInfo>?): Boolean {
        if (packageList.isNullOrEmpty())
            return false
        packageList.forEach {
            if (gift.propsId == it.propsId)
                return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with registerCoinsChangedListener in bindWallet, which onCreateView runs.
        tv.athena.core.axis.ServiceAxis.getService(WalletApi::class.java)?.unRegisterCoinsChangedListener(coinsChangedListener)

        itemAdapters.forEach {
            it.onItemClickListener = null
            it.stopAll()
        }

        //初始化状态
        giftLoaded = false
        packageLoaded = false

        FrameworkLog.logError(logTag, "onDestroyView")
    }


    override fun onDestroy() {
        super.onDestroy()
        FrameworkLog.logError(logTag, "onDestroy")

    }

    companion object {
        /**
         * Defined once in the base class, so every subclass logs under the base class's simple
         * name.
         */
        val logTag: String = GiftListFragment::class.java.simpleName
    }
}
