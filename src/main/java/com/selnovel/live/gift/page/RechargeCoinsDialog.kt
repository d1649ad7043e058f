/*
 * Shows a bottom-anchored list of coin recharge products, builds it from a product group and
 * channel products, and starts a payment when a product row is tapped. onViewCreated runs
 * initViews, initViewModels and subscribeEvents in that order. The product-group stream and the H5
 * pay config stream each set a ready flag and call setupCoinsAdapter, which builds the adapter
 * only once both flags are set. It then hands the held cash info to loadChannelProducts, whose
 * result rebuildCoinsList merges into the adapter's items with the entry rows on top. startPayment
 * records the order id, row and product; outcomes arrive as PayEvent on RxBus, and handlePayEvent
 * matches the order, reports it, clears the loading state and dismisses the dialog on success.
 */
package com.selnovel.live.gift.page

import android.animation.ObjectAnimator
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.PayEvent
import com.selnovel.live.gift.R
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.adapter.RechargeCoinsAdapter
import com.selnovel.live.gift.bean.BlackFridayCashVO
import com.selnovel.live.gift.bean.GiftFlagHolder
import com.selnovel.live.gift.bean.H5PayConfigBean
import com.selnovel.live.gift.bean.LargeCashBackVo
import com.selnovel.live.gift.bean.NewCashVO
import com.selnovel.live.gift.bean.RechargeProductItem
import com.selnovel.live.gift.event.RefreshLargeCashBackEvent
import com.selnovel.live.gift.impl.ProductInfoConverter
import com.selnovel.live.gift.report.RevenueReporter
import com.selnovel.live.gift.util.GiftUtil
import com.selnovel.live.gift.util.PayUtil
import com.selnovel.live.gift.viewmodel.ProductViewModel
import com.selnovel.live.gift.viewmodel.RechargeViewModel
import com.github.razir.progressbutton.bindProgressButton
import com.dorvarex.callme.commonresource.widget.LoadingButton
import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.event.RefreshRechargeItemsEvent
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.JsonUtils
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.widget.LinearLayoutSpacesItemDecoration
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.webview.api.IWebViewService
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.ToInfoResult
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.common.SizeUtils
import tv.athena.util.toast.ToastUtil

/**
 * 充值钻石弹窗
 */
class RechargeCoinsDialog : BaseDialog() {

    companion object {
        /**
         * Sets the listener, amount and source type before the dialog is shown, because initViews
         * and updateHintText read them once the view is created.
         */
        fun newInstance(
            coinsChargeListener: CoinsChargeListener?,
            coinsAmount: Long,
            sourceType: Int
        ) = RechargeCoinsDialog().apply {
            this.coinsChargeListener = coinsChargeListener
            setCoinsAmount(coinsAmount)
            setSourceType(sourceType)
        }
    }

    /**
     * Notified on close, pay success and pay failure, and from the window's dismiss listener;
     * onDestroyView sets it to null, so callbacks arriving later do nothing.
     */
    var coinsChargeListener: CoinsChargeListener? = null
    /**
     * Shown in tv_coin, passed to isCoinsEnough to decide whether the hint row appears, and in
     * group party mode used to pick the first product whose destAmount reaches it.
     */
    private var coinsAmount: Long = 0
    /**
     * Selects the hint text, the reported event ids, the H5 entrance rule and group party mode
     * (only 6).
     */
    private var sourceType: Int = 0

    private var adapter: RechargeCoinsAdapter? = null
    private var productViewModel: ProductViewModel? = null
    private var rechargeViewModel: RechargeViewModel? = null
    /**
     * Blocks a second startPayment until handlePayEvent receives event 1, 2, 3 or 4; event 0 only
     * hides the loading state and leaves this set.
     */
    private var payInProgress = false
    /**
     * The row whose price button shows loading; handlePayEvent hides that button whatever the
     * outcome.
     */
    private var pendingHolder: RecyclerView.ViewHolder? = null
    private var pendingProduct: RechargeProductItem? = null
    /**
     * Serial ids created in startPayment; a success event carrying a non-empty id missing from
     * this set is ignored entirely.
     */
    private val pendingOrderIds = HashSet<String>()
    /**
     * Set together with h5ConfigReady by the two independent streams; setupCoinsAdapter returns
     * until both are true, whichever arrives first.
     */
    private var productListReady = false
    private var h5ConfigReady = false
    /**
     * Set by onH5PayConfig for sources 1 and 5 only and copied into hintItem.showH5PayEntrance at
     * the next rebuildCoinsList.
     */
    private var entranceShown = false
    /**
     * Tag passed to observeRechargeCashInfo to select the product group.
     */
    private val productTag = "halfwin"
    /**
     * Converted product-group items; if null or empty when both streams are ready, the dialog
     * dismisses itself.
     */
    private var coinsList: List<RechargeProductItem>? = null
    /**
     * Cash info held until the adapter exists, because rebuildCoinsList starts from the adapter's
     * items; setupCoinsAdapter consumes it once.
     */
    private var pendingCashInfo: Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>? = null
    /**
     * Rotation on iv_coins_refresh_loading started in the pay success callback; cancelled on a new
     * start, on the success event and in onDestroyView.
     */
    private var refreshAnimator: ObjectAnimator? = null
    // 黑五模式入口项
    private val blackFridayItem = RechargeProductItem(itemType = 10)
    /**
     * Like the other entry rows, one instance reused across rebuilds so contains, remove and
     * indexOf find it in the adapter list; clicks on itemType 3 and 6 are ignored.
     */
    private val cashBackItem = RechargeProductItem(itemType = 3)
    /**
     * Added at the top when newCashVo.isOpen is true; carries the itemType 7 channel products as
     * its subCoinsList.
     */
    private val newCashItem = RechargeProductItem(itemType = 6)
    /**
     * Inserted as the first row whenever the balance does not cover coinsAmount; desc and colour
     * come from updateHintText and tapping it can open H5 bank pay.
     */
    private val hintItem = RechargeProductItem(itemType = 2, showPrice = true)
    /**
     * Holds the last item for which isItemType1() is true from the product group; rebuildCoinsList
     * puts it back near the top and removeInvalidItems clears it.
     */
    private val pinnedItems = mutableListOf<RechargeProductItem>()

    fun setCoinsAmount(coinsAmount: Long) {
        this.coinsAmount = coinsAmount
    }

    fun setSourceType(sourceType: Int) {
        this.sourceType = sourceType
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * The window animation is set here, before inflation, so it applies to both the show and the
     * dismiss transition.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.attributes?.windowAnimations = R.style.DialogFragmentAnim
        setCancelable(true)
        return inflater.inflate(R.layout.dialog_recharge_layout, container, false)
    }

    /**
     * The window gets a transparent background, 0.44 dim, bottom gravity, full width and a fixed
     * height of 454dp, applied each time the dialog starts.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(0x00000000))
            setDimAmount(0.44f)
            attributes = attributes.apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = SizeUtils.dp2px(454f)
            }
        }
        // Runs whenever the dialog window is dismissed: it dismisses the fragment and notifies the
        // listener, so handlePaySuccess's dismiss also reaches onDisMiss.
        dialog?.setOnDismissListener {
            dismiss()
            coinsChargeListener?.onDisMiss()
        }
    }

    /**
     * Shows the cached balance at once and again after an asynchronous refresh succeeds; a failed
     * refresh keeps the cached value. updateHintText must run here, before the view-model streams
     * can rebuild the list with hintItem.
     */
    private fun initViews() {
        //balance处理
        ServiceAxis.instance.getService(WalletApi::class.java)?.refreshCoinsBalance(object : IGiftRequestCallback<ToInfoResult> {
            override fun onSuccess(result: ToInfoResult?) {
                showBalance()
            }

            override fun onFail(code: Int, failReason: String?) {
            }
        })

        // The close button reports the dismiss event for the source before dismissing.
        view?.findViewById<AppCompatImageView>(R.id.close)?.setOnClickListener {
            coinsChargeListener?.onDisMiss()
            reportDismiss()
            dismiss()
        }

        view?.findViewById<TextView>(R.id.tv_coin)?.text = "$coinsAmount"
        showBalance()
        reportEntryEvent()
        updateHintText()
    }

    /**
     * Reads the balance from WalletApi on every call, so it shows whatever the wallet currently
     * holds.
     */
    private fun showBalance() {
        view?.findViewById<TextView>(R.id.tv_balance_count)?.let { tv ->
            tv.text = "${ServiceAxis.instance.getService(WalletApi::class.java)?.getCoinsBalance()}"
        }
    }

    /**
     * Each source type sets which of tv_title and tv_coin is visible and the hint row's text;
     * types not listed leave the views as inflated and hintItem's text unset.
     */
    private fun updateHintText() {
        when (sourceType) {
            0 -> {
                view?.findViewById<TextView>(R.id.tv_title)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_coin)?.visibility = View.VISIBLE
                hintItem.desc = getString(R.string.recharge_to_send_message)
                hintItem.descColorRed = false
            }
            // Sources 1 and 5 share the chat text; 5 is also the second source that can show the
            // H5 entrance.
            1, 5 -> {
                view?.findViewById<TextView>(R.id.tv_title)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_coin)?.visibility = View.VISIBLE
                hintItem.desc = getString(R.string.recharge_to_chat)
                hintItem.descColorRed = false
            }
            // Unlike most branches, 2 and 4 do not set descColorRed, so the hint keeps the colour
            // flag it was constructed with.
            2 -> {
                view?.findViewById<TextView>(R.id.tv_title)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_coin)?.visibility = View.VISIBLE
                hintItem.desc = getString(R.string.recharge_to_chat)
            }
            3 -> {
                view?.findViewById<TextView>(R.id.tv_title)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_coin)?.visibility = View.VISIBLE
                hintItem.desc = getString(R.string.recharge_to_gender)
                hintItem.descColorRed = false
            }
            4 -> {
                // Only sources 4 and 6 show the title and hide the required amount.
                view?.findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_coin)?.visibility = View.INVISIBLE
                hintItem.desc = getString(R.string.coin_not_enough)
            }
            6 -> {
                view?.findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_coin)?.visibility = View.INVISIBLE
                hintItem.desc = getString(R.string.recharge_to_reserve_group_party)
                hintItem.descColorRed = false
            }
            10, 11 -> {
                view?.findViewById<TextView>(R.id.tv_title)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_coin)?.visibility = View.VISIBLE
                hintItem.desc = getString(R.string.recharge_to_join_group_party)
                hintItem.descColorRed = false
            }
            12 -> {
                view?.findViewById<TextView>(R.id.tv_title)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_coin)?.visibility = View.VISIBLE
                hintItem.desc = getString(R.string.recharge_to_un_ban)
                hintItem.descColorRed = false
            }
        }
    }

    /**
     * Both view models are scoped to this fragment. The product group is requested first; the H5
     * config result only sets entranceShown and then joins the ready check in setupCoinsAdapter.
     */
    private fun initViewModels() {
        rechargeViewModel = ViewModelProviders.of(this).get(RechargeViewModel::class.java)
        productViewModel = ViewModelProviders.of(this).get(ProductViewModel::class.java)
        loadProductGroup()
        //app配置数据处理
        //数据流程： 配置数据 -> 商品组配置 -> 分渠道获取商品 -> 分渠道信息本地合并 -> 展示
        ServiceAxis.instance.getService(IH5BankPayService::class.java)?.getH5PayConfig()?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe { config ->
                config?.let { onH5PayConfig(it) }
                // Marked ready even when the config is null, so a missing config never blocks the
                // product list.
                h5ConfigReady = true
                setupCoinsAdapter()
            }?.also { addDisposable(it) }
    }

    /**
     * 获取商品组数据
     */
    private fun loadProductGroup() {
        // Items are converted off the main thread by ProductListMapper; the subscriber runs on the
        // main thread and drops results that arrive after the fragment is removed.
        productViewModel?.observeRechargeCashInfo(productTag)
            ?.map(ProductListMapper)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe { t ->
                if (isAdded) {
                    coinsList = t.first
                    productListReady = true
                    pendingCashInfo = t.second
                    // The cash info is only stored here; channel products load after the adapter
                    // exists.
                    setupCoinsAdapter()
                }
            }?.also { addDisposable(it) }

    }

    /**
     * Requests products for three channel types from BasicConfig and sorts each result into one
     * bucket by usedChannelType: cash back, new cash or black friday, in that order. Products
     * matching none of the three are dropped.
     */
    private fun loadChannelProducts(cashInfo: Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>) {
        // 分渠道获取商品
        val tagList = listOf(
            BasicConfig.instance.getUploadLimit(),
            BasicConfig.instance.getMode(),
            BasicConfig.instance.getLevel()
        )
        productViewModel?.fetchProductInfosByChannels(tagList)?.subscribe { list ->
            val cashBackProducts = mutableListOf<ProductInfo>()
            val newCashProducts = mutableListOf<ProductInfo>()
            val blackFridayProducts = mutableListOf<ProductInfo>()
            list.forEach {
                FrameworkLog.LogHelper.logError("RechargeCoinsDialog", "info.usedChannelType => ${it.usedChannelType}")
                // If two BasicConfig values are equal, the earlier branch wins and the later
                // bucket stays empty.
                if (it.usedChannelType == BasicConfig.instance.getUploadLimit()) {
                    cashBackProducts.add(it)
                } else if (it.usedChannelType == BasicConfig.instance.getMode()) {
                    newCashProducts.add(it)
                } else if (it.usedChannelType == BasicConfig.instance.getLevel()) {
                    blackFridayProducts.add(it)
                }
            }

            rebuildCoinsList(cashInfo, Triple(cashBackProducts, newCashProducts, blackFridayProducts))
        }
    }

    /**
     * Rebuilds from the current adapter rows. The three entry rows are removed, then each is
     * re-added at index 0 when its data says so. Example with all open: [BF, NC, CB, products].
     * Pinned rows and the hint are then prepended, giving [hint, pinned, BF, NC, CB, products].
     */
    private fun rebuildCoinsList(
        cashInfo: Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>,
        channelProducts: Triple<List<ProductInfo>, List<ProductInfo>, List<ProductInfo>>
    ) {
        // Channel results can arrive after the dialog has gone; nothing is touched then.
        if (isDetached || !isAdded) return

        // Copies the adapter's rows so the entry rows can be removed and re-added without editing
        // the adapter's list in place.
        val coinsList = mutableListOf<RechargeProductItem>()
        val originList = adapter?.getItems() // 当前页面显示内容的商品列表
        if (!originList.isNullOrEmpty()) {
            //去除已有的返现、新人、黑五入口项
            coinsList.addAll(originList)
            if (coinsList.contains(cashBackItem)) {
                coinsList.remove(cashBackItem)
            }
            if (coinsList.contains(newCashItem)) {
                coinsList.remove(newCashItem)
            }
            if (coinsList.contains(blackFridayItem)) {
                coinsList.remove(blackFridayItem)
            }
        }
        // The data is attached even when the entry is closed, so the item always carries the
        // latest info.
        cashBackItem.largeCashBackVo = cashInfo.first
        if (cashInfo.first.isOpen) {
            coinsList.add(0, cashBackItem)
        }

        val subCoinsList = mutableListOf<RechargeProductItem>()
        // Cash back channel products become itemType 4 rows, which startPayment routes to the
        // getUploadLimit channel.
        if (channelProducts.first.isNotEmpty()) {
            channelProducts.first.forEach { product ->
                val item = ProductInfoConverter.toCoinsBean(product).apply {
                    itemType = 4
                }
                subCoinsList.add(item)
            }
        }

        newCashItem.newCashVo = cashInfo.second
        if (cashInfo.second.isOpen) {
            coinsList.add(0, newCashItem)
        }

        val subNewCoinsList = mutableListOf<RechargeProductItem>()
        // New cash channel products become itemType 7 rows, paid through the getMode channel.
        if (channelProducts.second.isNotEmpty()) {
            channelProducts.second.forEach { product ->
                val item = ProductInfoConverter.toCoinsBean(product).apply {
                    itemType = 7
                }
                subNewCoinsList.add(item)
            }
        }

        blackFridayItem.blackFridayCashVo = cashInfo.third
        // Unlike the other two entries, this one is shown when show equals 1 rather than on an
        // isOpen flag.
        if (cashInfo.third.show == 1) {
            coinsList.add(0, blackFridayItem)
        }
        // 黑五模式：商品
        val subBlackFridayCoinsList = mutableListOf<RechargeProductItem>()
        // Black friday products become itemType 10 rows; startPayment has no case for them, so
        // they use the getPriority channel.
        if (!channelProducts.third.isNullOrEmpty()) {
            channelProducts.third.forEach { product ->
                val item = ProductInfoConverter.toCoinsBean(product).apply {
                    itemType = 10
                }
                subBlackFridayCoinsList.add(item)
            }
        }

        //恢复type1的消息
        val newList = coinsList.filterTo(mutableListOf()) { !it.isItemType1() }
        if (pinnedItems.isNotEmpty()) {
            newList.addAll(0, pinnedItems)
        }
        //余额不足时在头部加入提示项
        if (ServiceAxis.instance.getService(WalletApi::class.java)?.isCoinsEnough(coinsAmount) != true) {
            hintItem.showH5PayEntrance = entranceShown
            newList.add(0, hintItem)
        }
        applyCashBackSections(cashInfo, subCoinsList, subNewCoinsList, subBlackFridayCoinsList, newList)
    }

    /**
     * Attaches each bucket to its entry row even when that row is hidden, then reassigns the same
     * instance into its slot if that index is below the previous row count. Example: 5 old rows
     * and cashBackItem at index 2 reassigns slot 2; at index 6 nothing changes. setItems then
     * publishes the list.
     */
    private fun applyCashBackSections(
        cashInfo: Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>,
        subCoinsList: MutableList<RechargeProductItem>,
        subNewCoinsList: MutableList<RechargeProductItem>,
        subBlackFridayCoinsList: MutableList<RechargeProductItem>,
        targetList: MutableList<RechargeProductItem>
    ) {
        cashBackItem.subCoinsList = subCoinsList
        // Read before setItems, so it is the size of the list being replaced.
        val previousCount = adapter?.getItems()?.size ?: 0
        if (cashInfo.first != null) {
            val position = targetList.indexOf(cashBackItem)
            if (position >= 0 && previousCount > position) {
                targetList[position] = cashBackItem
            }
        }
        newCashItem.subCoinsList = subNewCoinsList
        if (cashInfo.second != null) {
            val position = targetList.indexOf(newCashItem)
            if (position >= 0 && previousCount > position) {
                targetList[position] = newCashItem
            }
        }
        blackFridayItem.subCoinsList = subBlackFridayCoinsList
        if (cashInfo.third != null) {
            val position = targetList.indexOf(blackFridayItem)
            if (position >= 0 && previousCount > position) {
                targetList[position] = blackFridayItem
            }
        }
        adapter?.setItems(targetList)
    }


    // 处理返现商品列表
    private fun updateCashBackItem(productList: MutableList<RechargeProductItem>) {
        cashBackItem.subCoinsList = productList

        productViewModel?.largeCashBackLiveData?.value ?: return
        val coinsList = mutableListOf<RechargeProductItem>()

        adapter?.getItems()?.let { originList ->
            coinsList.addAll(originList)
            val position = coinsList.indexOf(cashBackItem)
            // Reads the adapter size again; since coinsList is a copy of the same rows, this
            // equals the copy's size.
            if (position >= 0 && (adapter?.getItems()?.size ?: 0) > position) {
                coinsList[position] = cashBackItem
                adapter?.setItems(coinsList)
            }
        }
    }
    /**
     * 构造商品列表，UI 展示部分
     */
    private fun setupCoinsAdapter() {
        FrameworkLog.LogHelper.logError("RechargeCoinsDialog", "onListSuccess isH5PayConfigReady $h5ConfigReady, isProductListReady $productListReady")
        if (!h5ConfigReady || !productListReady) return
        // Checked before isAdded, so an empty product group dismisses the dialog.
        if (coinsList.isNullOrEmpty()) {
            dismiss()
            return
        }
        if (!isAdded || isDetached) return
        val productList = mutableListOf<RechargeProductItem>()
        // Group party mode shows a single product: with coinsAmount 300 and destAmounts 100, 500
        // and 1000 only the 500 row appears. With none large enough it returns before building an
        // adapter, leaving pendingCashInfo unconsumed.
        if (isGroupPartySource()) {
            val groupPartyProduct = coinsList?.firstOrNull { it.productInfo.destAmount >= coinsAmount }
            if (groupPartyProduct == null) return
            productList.add(groupPartyProduct)
        } else {
            // pinnedItems is cleared for each row for which isItemType1() is true, so with two
            // such rows only the second is kept; none of them go into productList.
            coinsList?.forEach {
                if (!it.isItemType1()) {
                    productList.add(it)
                } else {
                    pinnedItems.clear()
                    pinnedItems.add(it)
                }
            }
        }

        // activity!! relies on the isAdded check above.
        adapter = RechargeCoinsAdapter(activity!!, productList, childFragmentManager).apply {
            setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                // The position is looked up in productList, the list passed when the adapter was
                // built.
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    val item = productList[position]
                    handleProductClick(item, holder)
                }

                override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                    return false
                }
            })
            // Lets the adapter's inner views, such as sub rows inside entry items, use the same
            // click handling as whole rows.
            onProductClick = { item, holder -> handleProductClick(item, holder) }
            // The show event 10308 is reported when the adapter signals cash back ready, not when
            // the dialog opens.
            onCashbackReady = { reportDialogShow() }
            onBlackFridayClick = { config ->
                ServiceAxis.instance.getService(IGiftService::class.java)?.showBlackFridayCashDialog(this@RechargeCoinsDialog.activity!!, config, IMiddlePayService.ChargeSource.ROOM_CHARGE)

            }
            // Opens the URL stored under black_friday_url in multi-process preferences, titled
            // from black_friday_h5_title (empty if the context is gone).
            onRuleClick = {
                val mSP = MultiProcessSharedPref.getInstance()
                val url = mSP.getString("black_friday_url", "")
                val title = this@RechargeCoinsDialog.context?.resources?.getString(R.string.black_friday_h5_title) ?: ""
                if (url != null) {
                    ServiceAxis.instance.getService(IWebViewService::class.java)?.toJSSupportedWebView(this@RechargeCoinsDialog.activity!!, url, title)
                }
            }
        }
        // Set before the layout manager, which RecyclerView accepts since it waits for one before
        // laying out.
        view?.findViewById<RecyclerView>(R.id.coins_recycler)?.adapter = adapter

        val layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.coins_recycler)?.run {
            this.layoutManager = layoutManager
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            val space = SizeUtils.dp2px(8F)
            // Added on every call that builds an adapter, with 8dp spacing between vertical rows.
            addItemDecoration(LinearLayoutSpacesItemDecoration(space, LinearLayoutManager.VERTICAL, true))
        }

        // Cleared before loading so a later call cannot load the same cash info twice.
        pendingCashInfo?.let { cashInfo ->
            pendingCashInfo = null
            loadChannelProducts(cashInfo)
        }
    }

    /**
     * Entry headers (types 3 and 6) ignore clicks. The hint row (type 2) never pays: it opens H5
     * bank pay only when showH5PayEntrance is set, passing 5 for source 1, 4 for source 5 and 0
     * otherwise. Every other row starts a payment.
     */
    private fun handleProductClick(item: RechargeProductItem, holder: RecyclerView.ViewHolder?) {
        //点击逻辑
        if (item.isItemType3() || item.isItemType6()) return

        if (item.isItemType2()) {
            if (item.showH5PayEntrance) {
                val hostActivity = activity ?: return
                val sourceInfo = when (sourceType) {
                    1 -> 5
                    5 -> 4
                    else -> 0
                }
                ServiceAxis.instance.getService(IH5BankPayService::class.java)?.jumpH5BankPay(hostActivity, sourceInfo)
                if (sourceType == 1) {
                    ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("30304", "0001")
                } else if (sourceType == 5) {
                    ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("14022", "0001")
                }
            }
            return
        }
        startPayment(item, holder)
    }

    /**
     * Returns if a payment is already running, shows loading on the row's price button, and
     * records the order id, row and product before calling payDiamond. Rows with itemType 4 pay
     * through getUploadLimit, 7 through getMode, and all others through getPriority.
     */
    private fun startPayment(product: RechargeProductItem, holder: RecyclerView.ViewHolder?) {
        if (payInProgress) return
        payInProgress = true
        if (holder?.itemView?.findViewById<LoadingButton>(R.id.price) != null) {
            bindProgressButton(holder.itemView.findViewById<LoadingButton>(R.id.price))
            holder.itemView.findViewById<LoadingButton>(R.id.price).showLoading()
        }

        val walletApi = ServiceAxis.instance.getService(WalletApi::class.java)
        // Without WalletApi the order id is empty, and handlePayEvent lets success events with an
        // empty id through.
        val orderId = walletApi?.generateOrderSerialId() ?: ""
        val eventId = reportAndGetEventId(product, orderId)
        // Stored before payDiamond so a quick success event can already be matched.
        pendingOrderIds.add(orderId)
        pendingHolder = holder
        pendingProduct = product
        FrameworkLog.LogHelper.logWarning("RechargeCoinsDialog", "RechargeCoinsDialog call payDiamond")
        // 类型4、类型7的商品使用各自的渠道
        val excludeChannelType = when {
            product.isItemType4() -> {
                BasicConfig.instance.getUploadLimit()
            }
            product.isItemType7() -> {
                BasicConfig.instance.getMode()
            }
            else -> {
                BasicConfig.instance.getPriority()
            }
        }
        rechargeViewModel?.payDiamond(
            activity,
            product.productInfo,
            IMiddlePayService.ChargeSource.ROOM_CHARGE,
            object : CoinsChargeListener {
                // This callback only starts the refresh spinner; flags, reports and dismissal wait
                // for the PayEvent.
                override fun onPaySuccess() {
                    if (isAdded) {
                        refreshAnimator?.cancel()
                        refreshAnimator = GiftUtil.instance.startRotateAnimation(requireView().findViewById<AppCompatImageView>(R.id.iv_coins_refresh_loading))
                    }
                }

                override fun onDisMiss() {}

                override fun onPayFail(code: Int, failReason: String?) {}
            },
            channelId = excludeChannelType,
            sourceEvent = eventId,
            orderSerialId = orderId
        )
    }

    /**
     * Only source 6 counts as group party.
     */
    private fun isGroupPartySource(): Boolean {
        return sourceType in listOf(6)
    }

    /**
     * Dispatches on the PayEvent code. Code 0 only hides loading. Code 1 matches the order, clears
     * the flag, reports and finishes the payment. Code 2 clears the flag, reports the failure and
     * shows it. Codes 3 and 4 clear the flag and hide loading.
     */
    private fun handlePayEvent(payEvent: PayEvent) {
        when (payEvent.payEvent) {
            0 -> {
                if (isAdded) {
                    pendingHolder?.itemView?.findViewById<LoadingButton>(R.id.price)?.hideLoading()
                }
            }
            1 -> {
                val currencyChargeMessage = payEvent.successResult
                // The serial id is parsed out of the message's expand field, with an empty field
                // when the message or expand is missing.
                val orderId = PayUtil.getOrderSerialId(currencyChargeMessage?.expand ?: "")
                // With pendingOrderIds = {A}, an event for B returns here and leaves payInProgress
                // set; an event with no id passes.
                if (!TextUtils.isEmpty(orderId) && !pendingOrderIds.contains(orderId)) return
                pendingOrderIds.remove(orderId)
                payInProgress = false
                // Reporting happens before the isAdded check, so it runs even when the view is
                // gone.
                pendingProduct?.let {
                    reportPaySuccess(it, payEvent.successResult)
                }
                if (isAdded) {
                    pendingHolder?.itemView?.findViewById<LoadingButton>(R.id.price)?.hideLoading()
                    // Hides the spinner that onPaySuccess started, then cancels its animation.
                    requireView().findViewById<AppCompatImageView>(R.id.iv_coins_refresh_loading).visibility = View.GONE
                    refreshAnimator?.cancel()
                    handlePaySuccess(payEvent.successResult)
                }
            }
            2 -> {
                // The failure report uses 0 and an empty reason when the event lacks them.
                payInProgress = false
                pendingProduct?.let {
                    reportPayFailure(it, payEvent.failCode ?: 0, payEvent.failReason ?: "")
                }
                if (isAdded) {
                    pendingHolder?.itemView?.findViewById<LoadingButton>(R.id.price)?.hideLoading()
                    handlePayFail(payEvent.failCode ?: 0, payEvent.failReason ?: "")
                }
            }
            3 -> {
                payInProgress = false
                if (isAdded) {
                    pendingHolder?.itemView?.findViewById<LoadingButton>(R.id.price)?.hideLoading()
                }
            }
            4 -> {
                payInProgress = false
                if (isAdded) {
                    pendingHolder?.itemView?.findViewById<LoadingButton>(R.id.price)?.hideLoading()
                }
            }
        }
    }

    /**
     * Every subscription runs on the main thread and is held by addDisposable. Only PayEvents with
     * payProduct 0 reach handlePayEvent. A later H5 config changes entranceShown, and the hint row
     * picks it up only at the next rebuildCoinsList.
     */
    private fun subscribeEvents() {
        RxBus.getDefault().observe(PayEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (it.payProduct == 0) {
                    handlePayEvent(it)
                }
            }.also { addDisposable(it) }

        RxBus.getDefault().observe(H5PayConfigBean::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it != null) {
                    onH5PayConfig(it)
                }
            }.also { addDisposable(it) }

        RxBus.getDefault().observe(RefreshLargeCashBackEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Only triggers a fetch; any change to the rows comes through the view model.
                productViewModel?.fetchLargeCashBackInfo()
            }.also { addDisposable(it) }

        RxBus.getDefault().observe(RefreshRechargeItemsEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!isAdded) return@subscribe
                removeInvalidItems()
            }.also { addDisposable(it) }
    }

    /**
     * Removes each row for which isItemType1() is true, finding its index again after each removal
     * so notifications match shifted positions. Example: such rows at 0 and 3 notify 0, then 2.
     * Clearing pinnedItems keeps rebuildCoinsList from putting them back.
     */
    private fun removeInvalidItems() {
        adapter?.let {
            val items = it.getItems() ?: return@let
            items.filter { invalid -> invalid.isItemType1() }.forEach { invalid ->
                val removedId = items.indexOf(invalid)
                items.remove(invalid)
                adapter?.notifyItemRemoved(removedId)
            }
            pinnedItems.clear()
        }
    }

    /**
     * Sent with action 0002 and an event id chosen by sourceType, falling back to 0 for unlisted
     * sources.
     */
    private fun reportEntryEvent() {
        val event = when (sourceType) {
            1 -> "10403"
            3 -> "10606"
            4 -> "10120"
            5 -> "14013"
            6 -> "20500"
            10 -> "16007"
            else -> "0"
        }
        ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent(event, "0002", null)
    }

    /**
     * Sent with sourceType under key1 and a fixed 2 under key3.
     */
    private fun reportDialogShow() {
        ServiceAxis.instance.getService(IEventReporter::class.java)
            ?.reportEvent("10308", "0002", mapOf("key1" to sourceType, "key3" to 2))
    }

    /**
     * Only source 6 has its own dismiss event id.
     */
    private fun reportDismiss() {
        val event = when (sourceType) {
            6 -> "20501"
            else -> "0"
        }
        ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent(event, "0001", null)
    }

    /**
     * Sends an item event for types 4 (10309) and 7 (10318), then always a source event. It
     * returns the item event id when one was sent, else the source id. Example: source 1 with a
     * type 4 row sends 10309 and 10404 and returns 10309.
     */
    private fun reportAndGetEventId(product: RechargeProductItem, orderId: String): String {
        var eventId = ""
        if (product.isItemType4()) {
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("10309",
                "0001",
                mapOf("key1" to sourceType, "key2" to getCoinsValue(product), "key3" to 2, "key4" to orderId)
            )
            eventId = "10309"
        } else if (product.isItemType7()) {
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("10318",
                "0001",
                mapOf("key2" to getCoinsValue(product), "key4" to orderId)
            )
            eventId = "10318"
        }
        val event = when (sourceType) {
            1 -> "10404"
            3 -> "10607"
            4 -> "10109"
            5 -> "14014"
            6 -> "20502"
            10 -> "16008"
            else -> "0"
        }
        ServiceAxis.instance.getService(IEventReporter::class.java)
            ?.reportEvent(event, "0001", mapOf("key2" to getCoinsValue(product), "key4" to orderId, "key5" to product.getPayCategory()))
        return if (eventId == "") event else eventId
    }

    /**
     * Mirrors reportAndGetEventId: an item event for types 4 and 7, then the source event, with
     * revenue key events carrying the charge result's order id.
     */
    private fun reportPaySuccess(product: RechargeProductItem, result: CurrencyChargeMessage?) {
        if (product.isItemType4()) {
            ServiceAxis.instance.getService(IEventReporter::class.java)
                ?.reportEvent("10310", "0003", mapOf("key1" to sourceType, "key2" to getCoinsValue(product), "key3" to 2))
            RevenueReporter.reportKeyEvent("10310", result?.orderId ?: "")
        } else if (product.isItemType7()) {
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("10319", "0003", HashMap<String, Any>())
        }
        val event = when (sourceType) {
            1 -> "10405"
            3 -> "10608"
            4 -> "10110"
            5 -> "14015"
            6 -> "20503"
            10 -> "16009"
            else -> "0"
        }
        ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent(event, "0003", mapOf("key2" to getCoinsValue(product), "key5" to product.getPayCategory()))
        RevenueReporter.reportKeyEvent(event, result?.orderId ?: "")
    }

    /**
     * The source event carries the failure code under key3 and the reason under key4.
     */
    private fun reportPayFailure(product: RechargeProductItem, code: Int, failReason: String) {
        if (product.isItemType4()) {
            ServiceAxis.instance.getService(IEventReporter::class.java)
                ?.reportEvent("10311", "0003", mapOf("key1" to sourceType, "key2" to getCoinsValue(product), "key3" to 2))
        } else if (product.isItemType7()) {
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("10320", "0003", HashMap<String, Any>())
        }
        val event = when (sourceType) {
            1 -> "10406"
            3 -> "10609"
            4 -> "10111"
            5 -> "14016"
            6 -> "20504"
            10 -> "16010"
            else -> "0"
        }
        ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent(event, "0003", mapOf("key2" to getCoinsValue(product), "key3" to code, "key4" to failReason, "key5" to product.getPayCategory()))
    }

    /**
     * Adds the adapter's offer coins to the base count: 100 coins with a 20 coin offer reports
     * 120, and with no adapter the offer counts as 0.
     */
    private fun getCoinsValue(product: RechargeProductItem): Long {
        return product.coinsCount + (adapter?.getOfferCoins(product) ?: 0L)
    }

    /**
     * The listener hears of success before dismiss triggers its onDisMiss.
     */
    private fun handlePaySuccess(result: CurrencyChargeMessage?) {
        coinsChargeListener?.onPaySuccess()
        dismiss()
        FrameworkLog.LogHelper.logWarning("RechargeCoinsDialog", "充值成功 result = ${JsonUtils.toJson(result)}")
    }

    /**
     * Shows a toast and notifies the listener only when a reason is given; handlePayEvent replaces
     * null with an empty reason, so from that path both always happen.
     */
    private fun handlePayFail(code: Int, failReason: String?) {
        FrameworkLog.LogHelper.logWarning("RechargeCoinsDialog", "onFail code=$code, failReason =$failReason")
        if (failReason != null) {
            // Posted to the main thread, so the toast shows even if this is called from another
            // thread.
            AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                ToastUtil.showToast(failReason)
            })
            coinsChargeListener?.onPayFail(code, failReason)
        }
    }

    /**
     * initViews sets the hint text before initViewModels can rebuild the list, and subscribeEvents
     * follows. The registry registration and GiftFlagHolder.flag are undone in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initViewModels()
        subscribeEvents()
        ComponentRegistry.instance.register(this)
        GiftFlagHolder.flag = true
    }

    /**
     * Only sources 1 and 5 decide entranceShown, each needing isShowEntrance plus its own pay
     * switch; an exposure event is reported when the entrance will show.
     */
    private fun onH5PayConfig(config: H5PayConfigBean) {
        if (isDetached || !isAdded) return

        when (sourceType) {
            1 -> {
                entranceShown = config.isShowEntrance && config.privateInvitePay
                if (entranceShown) {
                    ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("30303", "0002")
                }
            }
            5 -> {
                entranceShown = config.isShowEntrance && config.liveCamPay
                if (entranceShown) {
                    ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("14021", "0002")
                }
            }
        }
    }

    /**
     * Converts each ProductInfo into a plain item, with no itemType override, and passes the cash
     * info along as a new triple with the same three values.
     */
    private object ProductListMapper :
        Function<
                Pair<ArrayList<ProductInfo>, Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>>,
                Pair<ArrayList<RechargeProductItem>, Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>>> {

        override fun apply(
            t: Pair<ArrayList<ProductInfo>, Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>>
        ): Pair<ArrayList<RechargeProductItem>, Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>> {
            val list = arrayListOf<RechargeProductItem>()
            if (t.first.isNotEmpty()) {
                t.first.forEach {
                    val item = ProductInfoConverter.toCoinsBean(it)
                    list.add(item)
                }
            }
            return list to Triple(t.second.first, t.second.second, t.second.third)
        }
    }

    /**
     * Converts cash back products into itemType 4 rows and passes them to updateCashBackItem,
     * doing nothing once the fragment is detached.
     */
    private inner class CashBackListCallback : (ArrayList<ProductInfo>) -> Unit {
        override fun invoke(products: ArrayList<ProductInfo>) {
            if (isAdded) {
                val list = mutableListOf<RechargeProductItem>()
                if (products.isNotEmpty()) {
                    products.forEach { cashBackInfo ->
                        list.add(ProductInfoConverter.toCoinsBean(cashBackInfo).apply {
                            itemType = 4
                        })
                    }
                }
                updateCashBackItem(list)
            }
        }
    }

    /**
     * Releases the listener, registry entry, adapter timers and animations, resets
     * GiftFlagHolder.flag and cancels the spinner before the view is destroyed.
     */
    override fun onDestroyView() {
        coinsChargeListener = null
        ComponentRegistry.instance.unregister(this)
        adapter?.releaseTimers()
        adapter?.stopAnimations()
        GiftFlagHolder.flag = false
        refreshAnimator?.cancel()

        super.onDestroyView()
    }

    override fun getDialogTag(): String = "RechargeCoinsDialog"
}
