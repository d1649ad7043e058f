/*
 * Shows the VIP subscription page: a banner carousel, three plan cards and a buy button that
 * starts a subscription payment and reacts to payment results. onCreate reads the entry source,
 * wires the views, builds two activity-scoped view models, registers observers and then starts the
 * data requests. Product data fills the plan cards and selects the week plan, and carousel data
 * builds the pager, its dots and a repeating scroll task. The full-screen loading dialog closes
 * only once both view models report their loads done. Payment outcomes come back as PayEvent
 * messages on RxBus rather than as a direct callback.
 */
package com.selnovel.live.gift.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.selnovel.live.gift.PayEvent
import com.selnovel.live.gift.QueryVipCallback
import com.selnovel.live.gift.R
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.adapter.VipViewPagerAdapter
import com.selnovel.live.gift.bean.VipIntroduceItem
import com.selnovel.live.gift.bean.VipProductInfo
import com.selnovel.live.gift.bean.VipStatusBean
import com.selnovel.live.gift.event.EmptyGiftMessage
import com.selnovel.live.gift.impl.ProductInfoConverter
import com.selnovel.live.gift.view.VipItemView
import com.selnovel.live.gift.viewmodel.VipRechargeViewModel
import com.selnovel.live.gift.viewmodel.VipViewModel
import com.github.razir.progressbutton.bindProgressButton
import com.dorvarex.callme.commonresource.widget.LoadingButton
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.JsonUtils
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.webview.api.IWebViewService
import com.gyf.immersionbar.ImmersionBar
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.ArrayList

import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.common.SizeUtils
import tv.athena.util.toast.ToastUtils

/**
 * fromWhere drives both the reported source value and which banner page opens first, so it is read
 * from the intent before anything else runs.
 */
class VipActivity : BaseActivity() {

    private var vipViewModel: VipViewModel? = null
    private var vipRechargeViewModel: VipRechargeViewModel? = null
    private var autoScrollTask: AutoScrollTask? = null
    private var selectedVipItem: VipItemView? = null
    private var isVipUser: Boolean = false
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * AutoScrollTask runs on that thread.
     */
    private var handler: Handler? = Handler()
    //轮播图数据
    private var introduceItems: ArrayList<VipIntroduceItem> = arrayListOf()
    // 从哪里进入vip界面
    private var fromWhere: Int = 1

    private val indicatorViews: ArrayList<ImageView> = arrayListOf()
    /**
     * Filled in the order month, week, year by initStatusBar; selectVipItem walks this list to set
     * exactly one card as selected.
     */
    private var vipItemViews: ArrayList<VipItemView> = arrayListOf()
    //已订阅的ids
    private var subscribedIds: ArrayList<String> = arrayListOf()
    //VIP列表产品id
    private var productIdList = arrayListOf<String>()

    companion object {
        // A null context is ignored; FLAG_ACTIVITY_NEW_TASK lets callers that are not activities
        // start the page, and from_where is read back in onCreate with 1 as the default.
        fun start(context: Context?, fromWhere: Int) {
            if (context == null) {
                return
            }
            val starter = Intent(context, VipActivity::class.java)
            starter.putExtra("from_where", fromWhere)
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromWhere = intent.getIntExtra("from_where", 1)
        // The layout must be set before initStatusBar, which looks up every view by id.
        setContentView(R.layout.activity_vip_layout)
        initStatusBar()
        // The view models must exist before observeData, because its safe calls would quietly skip
        // every observer if they were still null.
        initViewModels()
        observeData()
        queryVipInfo()
        ServiceAxis.get(IEventReporter::class.java)?.reportEvent("10901",
            "0002",
            mapOf("key3" to fromWhere))
    }

    /**
     * ViewModelProviders.of(this) scopes both view models to this activity, so they outlive
     * configuration changes while the observers here are tied to the activity lifecycle.
     */
    private fun initViewModels() {
        val provider = ViewModelProviders.of(this)
        vipViewModel = provider?.get(VipViewModel::class.java)
        vipRechargeViewModel = ViewModelProviders.of(this)?.get(VipRechargeViewModel::class.java)

        vipRechargeViewModel?.run {
            this.productList.observe(this@VipActivity, Observer {
                FrameworkLog.logWarning("VipActivity", "拉取VIP列表成功！")
                // Empty or null lists leave the cards unbound, but the loading check below still
                // runs so the dialog can close.
                it?.takeIf { it.isNotEmpty() }?.let { punishItems ->
                    FrameworkLog.logWarning("VipActivity", "VIP列表内容：$punishItems")
                    setProductList(punishItems)
                }
                dismissLoadingIfReady()
            })
            // A failed load still calls dismissLoadingIfReady, which only closes the dialog if the
            // view model has already set productListLoaded.
            this.throwableLiveData.observe(this@VipActivity, Observer {
                FrameworkLog.logError("VipActivity", "拉取VIP列表失败！code = ${it.code}，msg=${it.msg}")
                dismissLoadingIfReady()
            })
        }
    }

    //全屏loading关闭调用
    private fun dismissLoadingIfReady() {
        // Both flags must be true: if products arrive first while introduceLoaded is still false,
        // the dialog stays until the carousel data arrives and calls this again.
        if (vipRechargeViewModel?.productListLoaded == true
            && vipViewModel?.introduceLoaded == true) {
            dismissLoadingDialog()
        }
    }

    private fun observeData() {
        // vip轮播图数据
        vipViewModel?.introduceItems?.observe(this, Observer {
            it?.let {
                // The emitted list must really be an ArrayList, since the cast is unchecked at
                // compile time and fails at runtime otherwise.
                introduceItems = it as ArrayList<VipIntroduceItem>
                dismissLoadingIfReady()
                setupViewPager()
            }
        })

        vipViewModel?.subscriptList?.observe(this, Observer {
            // A null emission keeps the previous ids, so isProductInOrder keeps checking against
            // the last known list.
            if (null != it) {
                subscribedIds = it as ArrayList<String>
            }
        })

        vipViewModel?.hasRegisteredVip?.observe(this, Observer {
            // Only an explicit false makes the week card free-eligible; true or null both turn it
            // off.
            findViewById<VipItemView>(R.id.week_vip).setFreeEligible(it == false)
        })

        val disposable = RxBus.getDefault().observe(PayEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<PayEvent> { payEvent ->
                if (payEvent.payProduct == 1) {
                    handlePayEvent(payEvent)
                }
            })
        // Handing the subscription to addDisposable lets the base activity own its lifetime
        // instead of leaving it open past this page.
        addDisposable(disposable)
    }

    private fun handlePayEvent(payEvent: PayEvent) {
        // Every handled branch stops the buy button spinner started in the click handler; the
        // activity validity check keeps the view lookup away from a finishing or destroyed
        // activity.
        when (payEvent.payEvent) {
            0 -> {
                FrameworkLog.logWarning("VipActivity", "支付开始")
                if (ActivityUtils.isActivityValid(this)) {
                    findViewById<LoadingButton>(R.id.buy_vip).stopLoading()
                }
            }
            // On success the page toasts, publishes EmptyGiftMessage, reports the selected plan
            // type and closes itself.
            1 -> {
                FrameworkLog.logError("VipActivity", "payWithProductInfo onSuccess,result=" + JsonUtils.toJson(payEvent.successResult))
                if (ActivityUtils.isActivityValid(this)) {
                    findViewById<LoadingButton>(R.id.buy_vip).stopLoading()
                }
                ToastUtils.show(R.string.pay_success)
                RxBus.getDefault().publish(EmptyGiftMessage())
                val vipType = selectedVipItem?.vipBean?.vipType
                ServiceAxis.get(IEventReporter::class.java)?.reportEvent("10903",
                    "0003",
                    mapOf("key1" to vipType,
                        "key3" to fromWhere))
                finish()
            }
            2 -> {
                FrameworkLog.logError("VipActivity", "payWithProductInfo onFail,code=" + payEvent.failCode
                    + ", failReason=" + payEvent.failReason)
                if (ActivityUtils.isActivityValid(this)) {
                    findViewById<LoadingButton>(R.id.buy_vip).stopLoading()
                }
                val msg = "${getString(R.string.pay_error_else)} ${payEvent.failReason}"
                // The failure text joins the resource string and failReason with a space, and the
                // toast is posted to the main thread scheduler.
                AndroidSchedulers.mainThread().scheduleDirect(ToastRunnable(msg))
                ServiceAxis.get(IEventReporter::class.java)?.reportEvent("10904",
                    "0003",
                    mapOf("key1" to (payEvent.failCode ?: 0),
                        "key2" to (payEvent.failReason ?: ""),
                        "key3" to fromWhere))
            }
            3 -> {
                if (ActivityUtils.isActivityValid(this)) {
                    findViewById<LoadingButton>(R.id.buy_vip).stopLoading()
                }
                FrameworkLog.logWarning("VipActivity", "支付下单成功")
            }
            4 -> {
                if (ActivityUtils.isActivityValid(this)) {
                    findViewById<LoadingButton>(R.id.buy_vip)?.stopLoading()
                    FrameworkLog.logWarning("VipActivity", "PAY_DIALOG_CLOSE")
                }
            }
            else -> {
            }
        }
    }
    
    private fun initStatusBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.transparent)
            init()
            init()
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        vipItemViews.add(findViewById(R.id.month_vip))
        vipItemViews.add(findViewById(R.id.week_vip))
        vipItemViews.add(findViewById(R.id.year_vip))
        // Every card shares one listener that passes the clicked view to selectVipItem.
        vipItemViews.forEach {

            it.setOnClickListener { vip ->
                selectVipItem(vip as VipItemView)
            }

        }
        bindProgressButton(findViewById(R.id.buy_vip) as TextView)
        findViewById<LoadingButton>(R.id.buy_vip).setOnClickListener {
            // The already-subscribed check runs only while connected; offline, the click goes
            // straight to the payment call.
            if (BasicConfig.isConnected) {
                val isVipInOrder = isProductInOrder()
                val isVipRenewing = vipRechargeViewModel?.vipRenewing ?: false
                FrameworkLog.logWarning("VipActivity", "buy_vip isVipInOrder:$isVipInOrder isVipRenewing:$isVipRenewing")
                // A plan counts as owned if its product id is in subscribedIds or the recharge
                // view model reports a renewal in progress; either case only shows a toast.
                if (isVipInOrder || isVipRenewing) {

                    ToastUtils.show(R.string.buy_vip_alreasy)
                    return@setOnClickListener
                }
            }
            findViewById<LoadingButton>(R.id.buy_vip).startLoading()
            // With no card selected the product info passed here is null; the outcome arrives
            // later through the PayEvent handler.
            vipRechargeViewModel?.paySubscript(this, selectedVipItem?.vipBean?.productInfo, IMiddlePayService.ChargeSource.ROOM_CHARGE)
            val vipType = selectedVipItem?.vipBean?.vipType
            ServiceAxis.get(IEventReporter::class.java)?.reportEvent("10902",
                "0001",
                mapOf("key1" to vipType,
                    "key3" to fromWhere))
        }

        findViewById<TextView>(R.id.tv_coins_not_received).setOnClickListener(HangSubscribeClickListener(this))
        // The retry link shows only when logging is enabled and BasicConfig is not ready;
        // otherwise it is removed from layout.
        if (BasicConfig.isLoggingEnabled && !BasicConfig.isReady()) {
            findViewById<TextView>(R.id.tv_coins_not_received).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_coins_not_received).visibility = View.GONE
        }

        findViewById<TextView>(R.id.vip_tips).text = Html.fromHtml(resources.getString(R.string.vip_page_desc))
        findViewById<TextView>(R.id.vip_tips).setOnClickListener {
            ServiceAxis.get(IWebViewService::class.java)?.toJSSupportedWebView(this, "https://topic.example/et/topic?pageId=5eb3cf23bdd0e9b4cf5dd157")
        }
    }

    private fun isProductInOrder(): Boolean {
        val subscribeOrderId = selectedVipItem?.vipBean?.productInfo?.productId
        // If nothing is selected the id is null, so the check is only true when the list itself
        // contains null.
        return subscribedIds.contains(subscribeOrderId)
    }

    /**
     * Shows the loading dialog before the wallet check and dismisses it in the callback only while
     * the activity is still valid; result 0 and 1 each toast a message, other values just close
     * the dialog.
     */
    private class HangSubscribeClickListener(private val activity: VipActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            activity.showLoadingDialog()
            ServiceAxis.get(WalletApi::class.java)?.checkHangSubscribeJobWithOutTryAgain(activity) {
                FrameworkLog.logWarning("VipActivity", "checkHangPayJobWithOutTryAgain2 it = $it")
                if (ActivityUtils.isActivityValid(activity)) {
                    activity.dismissLoadingDialog()
                    when (it) {
                        0 -> {
                            ToastUtils.show(R.string.handle_hasjod_success)
                        }
                        1 -> {
                            ToastUtils.show(R.string.handle_hasjod_fail)
                        }
                    }
                }
            }
        }
    }

    private fun selectVipItem(item: VipItemView?) {
        // Selects the passed card and clears the others; a null item clears all of them.
        vipItemViews.forEach {
            it.setSelect(it == item)
        }

        if (item == findViewById<VipItemView>(R.id.week_vip)) {
            val productInfo = item?.vipBean?.productInfo
            // The tip text is the currency symbol joined directly to otherPrice, for example "$"
            // and 4.99 giving "$4.99".
            val tipDesc = productInfo?.srcCurrencySymbol + productInfo?.otherPrice
            findViewById<TextView>(R.id.free_tip_desc).text = String.format(resources.getString(R.string.free_tip_desc, tipDesc))
            findViewById<ConstraintLayout>(R.id.free_tip).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the tip's space in the layout, so the cards do not
            // shift when the selection changes.
            findViewById<ConstraintLayout>(R.id.free_tip).visibility = View.INVISIBLE
        }
        selectedVipItem = item
    }


    private fun queryVipInfo() {
        // The dialog opened here is closed only through dismissLoadingIfReady once both loads have
        // finished.
        showLoadingDialog()
        vipViewModel?.fetchVipIntroduce()
        vipRechargeViewModel?.queryVipStatus(this)
        if (BasicConfig.isConnected) {
            vipViewModel?.fetchHasRegisteredVip()
        }
        ServiceAxis.get(WalletApi::class.java)?.queryVipStatus(object : QueryVipCallback {
            override fun vipLoaded(vipStatusBean: VipStatusBean?) {
                // A null status bean or any vip value other than 1 counts as not VIP.
                isVipUser = vipStatusBean?.vip == 1
            }
        })
    }

    //设置VIP产品参数
    private fun setProductList(productList: List<ProductInfo>?) {
        // Each product is converted and bound to its card by type, and its id is collected for the
        // subscription lookup that follows.
        productList?.forEach {
            bindVipItem(ProductInfoConverter.toVipBean(it))
            productIdList.add(it.productId)
        }
        //默认选中周VIP
        selectVipItem(findViewById(R.id.week_vip))
        vipViewModel?.fetchVipSubscriptList(productIdList)
    }

    //赋值数据
    private fun bindVipItem(vip: VipProductInfo) {
        // Type 1 goes to the week card, 2 to month and 3 to year; any other type binds nothing,
        // yet all three cards are still made visible.
        when (vip.vipType) {
            2 -> {
                findViewById<VipItemView>(R.id.month_vip).bindData(vip)
            }
            3 -> {
                findViewById<VipItemView>(R.id.year_vip).bindData(vip)
            }
            1 -> {
                findViewById<VipItemView>(R.id.week_vip).bindData(vip)
            }
        }
        findViewById<VipItemView>(R.id.month_vip).visibility = View.VISIBLE
        findViewById<VipItemView>(R.id.year_vip).visibility = View.VISIBLE
        findViewById<VipItemView>(R.id.week_vip).visibility = View.VISIBLE
    }

    private fun setupViewPager() {
        val fm = supportFragmentManager
        // 设置适配器
        findViewById<ViewPager>(R.id.vip_viewpager).adapter = VipViewPagerAdapter(fm, introduceItems)
        // 监听 ViewPager 页面切换事件
        findViewById<ViewPager>(R.id.vip_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                //更新tab状态
                updateIndicators(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        autoScrollTask = AutoScrollTask()
        // 延迟自动切换到下一页
        handler?.postDelayed(autoScrollTask, 4000)

        //选中初始页
        selectInitialPage()
    }
    /**
     * 选中初始页
     */
    private fun selectInitialPage() {
        // The page whose vipKey matches the entry source wins, otherwise page 0; for example
        // fromWhere 5 maps to "like_me", and if that key is at index 2 the pager opens on page 2.
        val targetIdx = introduceItems.indexOfFirst { it.vipKey == sourceKey() }
        val initialPage = if (targetIdx >= 0) targetIdx else 0
        findViewById<ViewPager>(R.id.vip_viewpager).currentItem = initialPage
        updateIndicators(initialPage)
    }

    // 根据来源确定初始轮播页的key
    private fun sourceKey(): String {
        // Some sources share a key: 3 and 4 both give "view_private", 2 and 6 both give "im_chat",
        // and unknown values fall back to "logo" like 1.
        return when (fromWhere) {
            1 -> "logo"
            2 -> "im_chat"
            3 -> "view_private"
            4 -> "view_private"
            5 -> "like_me"
            6 -> "im_chat"
            7 -> "livecam"
            8 -> "nearby"
            else -> "logo"
        }
    }

    /**
     * The dots are rebuilt from scratch on each page change, one per banner, with only the one at
     * selectedPosition drawn as selected.
     */
    private fun updateIndicators(selectedPosition: Int) {
        // 创建新的圆点
        findViewById<LinearLayout>(R.id.tab_indicators)?.removeAllViews()
        indicatorViews.clear()
        val innerSpace = SizeUtils.dp2px(4f)
        introduceItems.forEachIndexed { index, bannerBean ->

            val param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val imageView = ImageView(applicationContext).apply {
                setPaddingRelative(innerSpace, 0, innerSpace, 0)
                layoutParams = param
                this.scaleType = ImageView.ScaleType.CENTER
            }
            if (index == selectedPosition) {
                imageView.setImageResource(R.drawable.vip_banner_selected)
            } else {
                imageView.setImageResource(R.drawable.vip_banner_unselected)
            }
            indicatorViews.add(imageView)
            findViewById<LinearLayout>(R.id.tab_indicators)?.addView(imageView)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 移除自动切换的 Runnable
        autoScrollTask?.let { handler?.removeCallbacks(it) }
    }

    inner class AutoScrollTask : Runnable {
        override fun run() {
            // 没有轮播数据时不再切换
            if (introduceItems.isEmpty()) {
                return
            }
            // Wraps to the first page, for example with 3 banners current page 2 gives (2 + 1) % 3
            // = 0.
            val nextItem = (findViewById<ViewPager>(R.id.vip_viewpager).currentItem + 1) % introduceItems.size
            findViewById<ViewPager>(R.id.vip_viewpager).currentItem = nextItem
            handler?.postDelayed(this, 4000) // 每 4 秒切换一次
        }
    }

    /**
     * Wraps the failure text so it can be handed to the main thread scheduler as a Runnable.
     */
    private class ToastRunnable(val msg: String) : Runnable {
        override fun run() {
            ToastUtils.showText(msg)
        }
    }

}
