/*
 * A recharge prompt fragment that lists up to four coin products on a card with a seconds
 * countdown, and that can collapse into a floating countdown view placed in the activity's float
 * container. show() either reuses the instance already added under its tag or adds a new one whose
 * options travel in the arguments bundle. onViewCreated reads those arguments, sets up the product
 * and H5 pay config sources, lays the views out for the chosen mode, registers for message
 * bindings, starts the on-card ticker and subscribes to pay events. Pay events from RxBus drive
 * card visibility and event reports, and pendingOrderIds links success events to orders placed
 * here. A currency charge message, a finished floating countdown, or a finished card ticker while
 * not floating removes the fragment.
 */
package com.selnovel.live.gift.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.PayEvent
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.adapter.BottomRechargeCoinsAdapter
import com.selnovel.live.gift.bean.H5PayConfigBean
import com.selnovel.live.gift.bean.RechargeProductItem
import com.selnovel.live.gift.impl.ProductInfoConverter
import com.selnovel.live.gift.report.RevenueReporter
import com.selnovel.live.gift.util.PayUtil
import com.selnovel.live.gift.view.FloatCountDownView
import com.selnovel.live.gift.viewmodel.ProductViewModel
import com.selnovel.live.gift.viewmodel.RechargeViewModel
import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.JsonUtils
import com.dorvarex.callme.framework.util.getAllChildViews
import com.dorvarex.callme.statistic.IEventReporter
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.klog.api.KLog
import tv.athena.revenue.api.event.PayCurrencyChargeEvent
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.ToastUtils
import tv.athena.util.common.ScreenUtils
import tv.athena.util.common.SizeUtils
import kotlin.math.roundToInt

class RechargeCountDownDialog : BaseFragment() {

    /**
     * Both view models are scoped to this fragment and created in initViewModels, so they stay
     * null until onViewCreated has run.
     */
    private var rechargeViewModel: RechargeViewModel? = null
    private var productViewModel: ProductViewModel? = null

    //标记当前正在处理的订单
    private var payPending = false
    /**
     * Set only when payDiamond runs while payPending is false, and never cleared, so it holds the
     * first product clicked since the last pay event reset payPending; the pay call and every
     * report read it.
     */
    private var currentProduct: RechargeProductItem? = null

    /**
     * 为true时才可能展示H5支付入口
     */
    private var inviteMode = false

    /**
     * 为true时直接展示悬浮倒计时
     */
    private var freeCouponMode = false

    /**
     * 批量赠送时显示的dialog样式
     */
    private var multiMode = false

    /**
     * 1 有倒计时 2 没有倒计时
     */
    private var displayMode = 0

    /**
     * Overwritten by every tick of the card ticker, by updateCountdown, and by initViews in free
     * coupon mode; showFloatCountDown starts the floating view from whatever value it holds.
     */
    private var countdownSeconds = 0 //秒
    /**
     * Holds seconds rather than a timestamp: startTimer multiplies it by 1000. It stays -1 only
     * until onViewCreated reads the arguments.
     */
    private var startTime: Long = -1L

    /**
     * Used only as a value in event report maps.
     */
    private var roomId: Long = 0L

    //已下单的订单
    private var pendingOrderIds = HashSet<String>()
    /**
     * Set to true once the floating view is shown and never reset here. It decides whether the
     * card ticker may dismiss the fragment, whether the product grid is filled, and whether pay
     * events hide or show the card.
     */
    private var floatShown = false
    private var countDownTimer: CountDownTicker? = null
    /**
     * Both Lottie views are looked up in updateH5Entrance and have their animations cancelled in
     * onDestroyView.
     */
    private var discountBoxView: LottieAnimationView? = null
    private var sweepView: LottieAnimationView? = null
    /** 充值组件列表弹窗 */
    private var payMethodsDialog: PayMethodsDialog? = null

    companion object {
        private const val TAG = "RechargeCountDownDialog"

        /**
         * When a fragment with this tag already exists, only startTime is applied to it, through
         * updateCountdown; the three mode flags and roomId passed in are ignored.
         * commitNowAllowingStateLoss adds the new fragment synchronously, so a following call
         * finds it by tag.
         */
        fun show(
            fragmentManager: FragmentManager,
            containerId: Int,
            startTime: Long,
            inviteMode: Boolean,
            freeCouponMode: Boolean,
            multiMode: Boolean,
            roomId: Long
        ) {
            val oldDialog = fragmentManager.findFragmentByTag("RechargeCountDownDialog")
            if (oldDialog is RechargeCountDownDialog) {
                oldDialog.updateCountdown(startTime)
            } else {
                val dialog = createInstance(startTime, inviteMode, freeCouponMode, multiMode,roomId)
                fragmentManager.beginTransaction().add(containerId, dialog, "RechargeCountDownDialog")
                    .commitNowAllowingStateLoss()
            }
        }

        /**
         * The bundle keys here must match the ones read in onViewCreated; a key read there but
         * absent falls back to 0 or false.
         */
        private fun createInstance(
            startTime: Long,
            inviteMode: Boolean,
            freeCouponMode: Boolean,
            multiMode: Boolean,
            roomId: Long
        ): RechargeCountDownDialog {

            val dialog = RechargeCountDownDialog()
            val args = Bundle()
            args.putLong("key_start_time", startTime)
            args.putBoolean("key_is_invite_mode", inviteMode)
            args.putBoolean("key_is_free_coupon_model", freeCouponMode)
            args.putBoolean("key_is_multi", multiMode)
            args.putLong("key_is_room_id", roomId)
            dialog.arguments = args

            return dialog
        }
    }

    override fun onResume() {
        super.onResume()
        KLog.info(TAG, "onResume")

    }

    /**
     * attachToRoot is false because the fragment manager attaches the view to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(GiftResources.Layouts.layout_recharge_count_down, container, false)
    }

    /**
     * Expects onViewCreated to have read the mode flags and startTime first. In free coupon mode
     * startTime becomes the floating countdown length and showFloatCountDown keeps the card
     * hidden; otherwise the card is made visible.
     */
    private fun initViews() {
        if (freeCouponMode) {
            countdownSeconds = startTime.toInt()
            showFloatCountDown()
        } else {
            view?.findViewById<CardView>(GiftResources.Ids.cardView)?.visibility = View.VISIBLE
        }

        val textDesView = requireView().findViewById<TextView>(GiftResources.Ids.recharge_count_down_des)
        var radioParams = textDesView.layoutParams
        // When the existing params are not MarginLayoutParams they are wrapped in new ones, so the
        // top margin can still be set below.
        var params: MarginLayoutParams =
                radioParams as? MarginLayoutParams ?: MarginLayoutParams(radioParams)
        // Multi mode hides the countdown group, shows the multi icon and title and pushes the
        // description down 180dp; displayMode 2 is then sent in every report. The other branch
        // uses 150dp and displayMode 1.
        if (multiMode) {
            requireView().findViewById<Group>(GiftResources.Ids.count_down_area).visibility = View.GONE
            requireView().findViewById<ImageView>(GiftResources.Ids.multi_recharge_icon).visibility = View.VISIBLE
            requireView().findViewById<TextView>(GiftResources.Ids.multi_recharge_title).visibility = View.VISIBLE
            params.topMargin = dpToPx(180)
            textDesView.layoutParams = params
            textDesView.text = getString(GiftResources.Strings.recharge_multi_dialog_tips)
            displayMode = 2
        } else {
            requireView().findViewById<Group>(GiftResources.Ids.count_down_area).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(GiftResources.Ids.multi_recharge_icon).visibility = View.GONE
            requireView().findViewById<TextView>(GiftResources.Ids.multi_recharge_title).visibility = View.GONE
            params.topMargin = dpToPx(150)
            textDesView.layoutParams = params
            textDesView.text = getString(GiftResources.Strings.recharge_count_down_desc)
            displayMode = 1
        }

        // In multi mode closing removes the fragment; otherwise closing only collapses the card
        // into the floating countdown, which keeps running.
        requireView().findViewById<AppCompatImageView>(GiftResources.Ids.close).setOnClickListener {

            if (multiMode) {
                dismissSelf()
            } else {
                showFloatCountDown()
            }
        }

        // The event is reported whenever an activity is present, even if no IH5BankPayService is
        // registered to open the page.
        requireView().findViewById<View>(GiftResources.Ids.cl_h5_pay_layout).setOnClickListener {
            activity?.let {
                ServiceAxis.instance
                    .getService(IH5BankPayService::class.java)?.also { service ->
                        service.jumpH5BankPay(it, 10)
                    }
                ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("10140", "0001")
            }
        }
        // Sent once per view creation, after displayMode was set above.
        ServiceAxis.instance.getService(IEventReporter::class.java)
            ?.reportEvent(
                "10143", "0002",
                mapOf("key5" to roomId, "key6" to displayMode)
            )

    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive sizes; with density
     * 2.75, 150dp gives 412.5 + 0.5 = 413.
     */
    fun dpToPx(dp: Int): Int {
        return (ScreenUtils.getScreenDensity() * dp + 0.5f).toInt()
    }

    /**
     * Any FloatCountDownView already in float_container, including one from an earlier call, is
     * cancelled and every child removed, so only one floating countdown runs at a time. Needs the
     * activity to hold float_container. When the new countdown ends the fragment removes itself.
     */
    private fun showFloatCountDown() {
        view?.findViewById<CardView>(GiftResources.Ids.cardView)?.visibility = View.GONE
        val activity = activity
        if (activity != null && isAdded) {

            activity.findViewById<RelativeLayout>(GiftResources.Ids.float_container).getAllChildViews()
                .forEach {
                    if (it is FloatCountDownView) {
                        it.cancelCountDown()
                    }
                }

            activity.findViewById<RelativeLayout>(GiftResources.Ids.float_container).removeAllViews()

            val floatView = FloatCountDownView(activity)
            activity.findViewById<RelativeLayout>(GiftResources.Ids.float_container).addView(floatView)
            activity.findViewById<RelativeLayout>(GiftResources.Ids.float_container)?.visibility = View.VISIBLE

            floatShown = true

            floatView.startCountDown(countdownSeconds, object : FloatCountDownView.CountListerner {
                override fun onCountDownFinish() {
                    dismissSelf()
                }
            })

            // Stopping the card ticker freezes countdownSeconds at the value just handed to the
            // floating view.
            cancelTimer()
        }
    }


    /**
     * Does nothing when fragmentManager is null, as after detaching. State loss is allowed because
     * timer, message and click callbacks may run after the state was saved.
     */
    private fun dismissSelf() {
        fragmentManager?.beginTransaction()?.run {
            remove(this@RechargeCountDownDialog)
            commitAllowingStateLoss()
        }
    }

    //展示钻石充值列表
    private fun showCoinProducts(list: List<ProductInfo>?) {
        if (list == null || list.isEmpty()) {
            FrameworkLog.LogHelper.logError(TAG, "productInfoList == null")
            return
        }
        val coinList = list.map { item ->
            ProductInfoConverter.toCoinsBean(item)
        }
        var gridCoinsList = coinList
        gridCoinsList = gridCoinsList.subList(0, minOf(4, gridCoinsList.size))
        view?.findViewById<GridView>(GiftResources.Ids.bottom_coins_view)?.apply {
            val mAdapter = BottomRechargeCoinsAdapter(this@RechargeCountDownDialog.context, gridCoinsList)
            mAdapter.itemClickListener = { position -> payDiamond(gridCoinsList[position]) }
            adapter = mAdapter
        }
    }

    //支付
    private fun payDiamond(product: RechargeProductItem) {
        if (!payPending) {
            payPending = true
            currentProduct = product
        }
        val orderSerialId = ServiceAxis.instance.getService(WalletApi::class.java)?.generateOrderSerialId() ?: ""
        pendingOrderIds.add(orderSerialId)
        FrameworkLog.LogHelper.logWarning(TAG, "RechargeCountDownDialog call payDiamond")
        rechargeViewModel?.payDiamond(activity, currentProduct!!.productInfo, IMiddlePayService.ChargeSource.ROOM_CHARGE, null,
            if (product.isItemType4()) BasicConfig.instance.uploadLimit else if (product.isItemType7()) BasicConfig.instance.mode else BasicConfig.instance.priority,
            "", false, "10106",orderSerialId)

        // Reports the coin count of currentProduct together with the serial id from this call.
        ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent(
            "10106", "0001", mapOf(
                "key2" to currentProduct!!.coinsCount,
                "key4" to orderSerialId,
                "key5" to roomId,
                "key6" to displayMode
            ))
    }

    /**
     * 支付环节结束后展示cardview
     *
     */
    private fun showCard() {
        AndroidSchedulers.mainThread()
        view?.findViewById<CardView>(GiftResources.Ids.cardView)?.visibility = View.VISIBLE
    }

    private fun hideCard() {
        view?.findViewById<CardView>(GiftResources.Ids.cardView)?.visibility = View.GONE
    }

    /**
     * 打印业务层成功数据
     */
    private fun logChargeSuccess(result: CurrencyChargeMessage?) {
        FrameworkLog.LogHelper.logWarning(TAG, "充值成功 result = ${JsonUtils.toJson(result)}")
    }

    /**
     * A toast appears only when a reason is given; the card is shown again so another product can
     * be picked.
     */
    private fun onPayFail(code: Int?, failReason: String?) {
        FrameworkLog.LogHelper.logWarning(TAG, "onFail code=$code, failReason =$failReason")
        failReason?.also { ToastUtils.ToastUtil.showToast(it) }
        showCard()
    }

    /**
     * Only pay events whose payProduct is 0 are handled. Both subscriptions deliver on the main
     * thread and are handed to addDisposable.
     */
    private fun registerRxBus() {
        val disposablePayEvent = RxBus.getDefault().observe(PayEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { payEvent ->
                if (payEvent.payProduct == 0) {
                    handlePayEvent(payEvent)
                }
            }
        addDisposable(disposablePayEvent)

        val disposableBankInfo =
            RxBus.getDefault().observe(H5PayConfigBean::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bean ->
                    bean?.also {
                        updateH5Entrance(bean)
                    }
                }
        addDisposable(disposableBankInfo)
    }

    /**
     * Event 0 marks a pay start, 1 a success, 2 a failure, 3 a placed order, and 4 only clears
     * payPending. Hiding the card at start or order placement, and showing it on failure, happen
     * only after the floating view is shown.
     */
    private fun handlePayEvent(payEvent: PayEvent) {
        when (payEvent.payEvent) {
            0 -> {
                if (floatShown) {
                    hideCard()
                }
                FrameworkLog.LogHelper.logWarning(TAG, "支付开始")
            }
            // 支付成功
            1 -> {
                //处理数据
                val payUtil = PayUtil
                // A success whose serial id is non-empty but not in pendingOrderIds belongs to
                // another caller and is ignored. With pending {"a"}, an event carrying "b" returns
                // here, while one carrying "" goes on and is reported as this fragment's success.
                val orderId = payUtil.getOrderSerialId(payEvent.successResult?.expand ?: "")
                if (!TextUtils.isEmpty(orderId) && !pendingOrderIds.contains(orderId)) {
                    return
                }
                pendingOrderIds.remove(orderId)
                payPending = false
                if (floatShown) {
                    logChargeSuccess(payEvent.successResult)
                }

                ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent(
                    "10107",
                    "0003",
                    mapOf("key2" to (currentProduct?.coinsCount ?: 0L), "key5" to roomId, "key6" to displayMode)
                )
                // Passes the charge result's order id, or an empty string when there is none.
                RevenueReporter.reportKeyEvent("10107", payEvent.successResult?.orderId ?: "")
            }
            // 支付失败
            2 -> {
                // payPending is cleared even when the floating view is not shown, so the next
                // click again replaces currentProduct.
                payPending = false
                if (floatShown) {
                    onPayFail(payEvent.failCode, payEvent.failReason)
                }
                ServiceAxis.instance.getService(IEventReporter::class.java)
                    ?.reportEvent(
                        "10108",
                        "0003",
                        mapOf(
                            "key2" to (currentProduct?.coinsCount ?: 0L),
                            "key3" to (payEvent.failCode ?: 0),
                            "key4" to (payEvent.failReason ?: ""),
                            "key5" to roomId,
                            "key6" to displayMode
                        )
                    )
            }
            3 -> {
                payPending = false
                if (floatShown) {
                    hideCard()
                }
                FrameworkLog.LogHelper.logWarning(TAG, "支付下单成功")
            }
            4 -> {
                payPending = false
            }
        }
    }

    /**
     * Delivered through the ComponentRegistry registration made in onViewCreated; any such charge
     * message removes the fragment while it is added.
     */
    @MessageBinding
    fun onCurrencyChargeMessage(message: PayCurrencyChargeEvent) {
        FrameworkLog.LogHelper.logWarning(TAG, "onPayProductSuccess message = $message")
        if (isAdded) {
            dismissSelf()
        }
    }

    /**
     * The arguments must be read before initViews, which branches on the mode flags. In free
     * coupon mode startTimer still starts the card ticker after the floating view appeared; its
     * ticks keep updating countdownSeconds, but its onFinish does not dismiss because floatShown
     * is already true.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startTime = arguments?.getLong("key_start_time") ?: 0L
        inviteMode = arguments?.getBoolean("key_is_invite_mode", false) ?: false
        freeCouponMode = arguments?.getBoolean("key_is_free_coupon_model", false) ?: false
        multiMode = arguments?.getBoolean("key_is_multi", false) ?: false
        roomId = arguments?.getLong("key_is_room_id") ?: 0L
        initViewModels()
        initViews()
        ComponentRegistry.instance.register(this)
        startTimer()
        registerRxBus()
    }

    /**
     * Called by show for an instance that already exists; it restarts the floating countdown with
     * the new seconds and stops the card ticker.
     */
    fun updateCountdown(startTime: Long) {
        this.countdownSeconds = startTime.toInt()
        showFloatCountDown()
    }

    /**
     * Any running ticker is cancelled first so only one drives tv_time. A startTime of 30 gives a
     * 30000 ms timer ticking every 1000 ms; zero or less starts nothing and tv_time keeps its
     * layout text.
     */
    private fun startTimer() {
        cancelTimer()
        if (startTime > 0) {
            countDownTimer = CountDownTicker(startTime * 1000L, 1000L)
            countDownTimer?.start()
        }
    }

    private fun cancelTimer() {
        countDownTimer?.cancel()
    }

    /**
     * Unregisters from the ComponentRegistry and stops the ticker and animations before the view
     * goes, so no callback touches a destroyed view.
     */
    override fun onDestroyView() {
        ComponentRegistry.instance.unregister(this)
        cancelTimer()
        discountBoxView?.cancelAnimation()
        sweepView?.cancelAnimation()
        payMethodsDialog?.dismiss()
        super.onDestroyView()
    }

    /**
     * The product grid is filled only for a non-empty list delivered while floatShown is true; a
     * list delivered earlier is logged and not shown. Fetch errors go to one shared observer that
     * only logs them.
     */
    private fun initViewModels() {
        rechargeViewModel = ViewModelProviders.of(this).get(RechargeViewModel::class.java)

        productViewModel = ViewModelProviders.of(this).get(ProductViewModel::class.java)
        productViewModel?.let {
            it.productInfosLiveData.observe(
                this@RechargeCountDownDialog,
                Observer<List<ProductInfo>> { productInfoList ->
                    FrameworkLog.LogHelper.logWarning(TAG, "拉取充值列表成功！")
                    if (!productInfoList.isNullOrEmpty() && floatShown) {
                        showCoinProducts(productInfoList)
                    }
                }
            )
            it.errorLiveData.observe(this@RechargeCountDownDialog, ProductListErrorObserver.instance)
        }

        productViewModel?.fetchProductList()

        // The H5 pay config arrives both from this one-off request and from H5PayConfigBean posts
        // on RxBus; each non-null bean is applied through updateH5Entrance.
        ServiceAxis.instance.getService(IH5BankPayService::class.java)?.also { service ->
            val disposeRequestH5 = service.getH5PayConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bean ->
                    bean?.also {
                        updateH5Entrance(bean)
                    }
                }
            addDisposable(disposeRequestH5)
        }

    }

    /**
     * The entrance is shown only when the config allows it, the balance countdown flag is set and
     * the fragment runs in invite mode; the card then grows to 460dp, otherwise it is set to
     * 400dp. Animations start only if not already playing, and requestLayout applies the new
     * height.
     */
    private fun updateH5Entrance(bean: H5PayConfigBean) {
        if (!isDetached && isAdded) {
            val layoutParams = requireView().findViewById<CardView>(GiftResources.Ids.cardView).layoutParams
            discountBoxView = requireView().findViewById<View>(GiftResources.Ids.cl_h5_pay_layout)
                .findViewById(GiftResources.Ids.lottie_discount_box)
            sweepView = requireView().findViewById<View>(GiftResources.Ids.cl_h5_pay_layout)
                .findViewById(GiftResources.Ids.lottie_sweep_view)
            if (bean.isShowEntrance && bean.lackOfBalanceCountdown && inviteMode) {
                requireView().findViewById<View>(GiftResources.Ids.cl_h5_pay_layout).visibility = View.VISIBLE
                layoutParams.height = SizeUtils.dp2px(460f)

                ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("10139", "0002")
                if (discountBoxView?.isAnimating == false) {
                    discountBoxView?.playAnimation()
                }
                if (sweepView?.isAnimating == false) {
                    sweepView?.playAnimation()
                }
            } else {
                layoutParams.height = SizeUtils.dp2px(400f)
                requireView().findViewById<View>(GiftResources.Ids.cl_h5_pay_layout).visibility = View.GONE
                discountBoxView?.cancelAnimation()
                sweepView?.cancelAnimation()
            }
            requireView().findViewById<CardView>(GiftResources.Ids.cardView).requestLayout()
        }
    }

    /**
     * A single shared instance typed on Any? serves as the error observer; each value it receives
     * is cast to DlThrowable before its code and msg are logged.
     */
    private class ProductListErrorObserver<T> : Observer<T> {

        companion object {
            val instance = ProductListErrorObserver<Any?>()
        }

        override fun onChanged(throwable: T?) {
            logError(throwable as DlThrowable)
        }

        fun logError(throwable: DlThrowable) {
            FrameworkLog.LogHelper.logError(TAG, "拉取充值列表失败！code ${throwable.code}，code=${throwable.msg}")
        }
    }

    /**
     * An inner class so the ticks can read and write fragment state. onTick rounds the remaining
     * time: 29600 ms gives 29.6, shown as 30.
     */
    inner class CountDownTicker(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            if (isAdded) {
                countdownSeconds = (millisUntilFinished * 1.0 / 1000).roundToInt()
                requireView().findViewById<TextView>(GiftResources.Ids.tv_time).text = countdownSeconds.toString()
            }
        }

        /**
         * Once the floating view is shown, the floating countdown decides when to dismiss, so this
         * finish is ignored.
         */
        override fun onFinish() {
            if (isAdded && !floatShown) {
                dismissSelf()
            }
        }
    }

}
