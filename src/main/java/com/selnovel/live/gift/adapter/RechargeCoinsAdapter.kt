/*
 * Binds a recharge dialog's mixed list of coin products into one RecyclerView. Each row goes to
 * one of eight delegates registered in init, chosen by that delegate's item type check. Plain
 * product rows show coins and price and send clicks to the adapter's item click listener. The
 * cashback, new-user and Black Friday rows run per-second main-thread countdowns and host nested
 * lists, whose clicks leave through the public callback fields. Countdown subscriptions are
 * tracked per row view in rowTimers and in the shared disposable field, and keep ticking until a
 * rebind of the same view or releaseTimers disposes them.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.AccumulatePrizeReceiveRes
import com.selnovel.live.gift.bean.BlackFridayCashBean
import com.selnovel.live.gift.bean.RechargeAccumulateBean
import com.selnovel.live.gift.bean.RechargeProductItem
import com.selnovel.live.gift.event.RefreshLargeCashBackEvent
import com.selnovel.live.gift.event.RefreshNewCashBackEvent
import com.selnovel.live.gift.view.TimeLineView
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.commonresource.widget.LoadingButton
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.DateUtil
import com.dorvarex.callme.framework.util.DownTimeUtils
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.statistic.IEventReporter
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.core.axis.ServiceAxis
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Most callback fields are read only when a click happens, so they can be set after binding;
 * onCashbackReady is the exception, since it is read during a cashback bind.
 */
class RechargeCoinsAdapter(
    context: Context,
    list: MutableList<RechargeProductItem>,
    fragmentManager: FragmentManager?
) :
    MultiItemTypeAdapter<RechargeProductItem>(context, list) {

    /**
     * Set by every super discount bind to that row's countdown text, so it always points at the
     * most recently bound such row.
     */
    var downTimeView: TextView? = null
    /**
     * Replaced on each super discount bind after the old instance is released; releaseTimers also
     * releases the current one.
     */
    var downTimeUtils: DownTimeUtils? = null

    /**
     * The cashback, new-user and Black Friday rows share this field. Each of their binds
     * overwrites it with its own periodic subscription. rowTimers keeps each row view's current
     * subscription so a rebind or releaseTimers can dispose it.
     */
    var disposable: Disposable? = null

    /**
     * Keyed by the row's root view, which RecyclerView reuses across positions, so disposing the
     * entry at the start of each countdown bind leaves at most one tracked timer per view.
     */
    private val rowTimers = HashMap<View, Disposable>()

    /**
     * Filled by descDelegate's bind with that row's Lottie views so stopAnimations can cancel
     * them; H5 entrance rows never set these.
     */
    var discountBoxAnim: LottieAnimationView? = null
    var sweepAnim: LottieAnimationView? = null

    /**
     * Receives the product tapped in a cashback or new-user nested list, together with the nested
     * row's holder.
     */
    var onProductClick: ((RechargeProductItem, RecyclerView.ViewHolder?) -> Unit)? = null
    /**
     * Receives the accumulate row's activity URL, which may be null, when its reward card is
     * tapped.
     */
    var onActionClick: ((String?, RecyclerView.ViewHolder) -> Unit)? = null
    var onAccumulateClick: ((RechargeAccumulateBean) -> Unit)? = null
    var onBlackFridayClick: ((BlackFridayCashBean) -> Unit)? = null
    /**
     * One-shot: invoked at the end of the first cashback bind that reaches it, then cleared.
     */
    var onCashbackReady: (() -> Unit)? = null
    var onRuleClick: (() -> Unit)? = null


    /**
     * Renders rows whose isItemType1 check passes, showing coins, price and icon, with the
     * countdown text driven through the adapter-level downTimeUtils.
     */
    inner class SuperDiscountDelegate : ItemViewDelegate<RechargeProductItem> {
        override fun convert(holder: CommonViewHolder, item: RechargeProductItem?, position: Int) {
            item?.let {
                holder.itemView.findViewById<TextView>(R.id.gold).text = it.coinsCount.toString()
                // currencySymbolAfter picks the side: true gives the formatted price followed by
                // currencySymbol, false puts the symbol first.
                if (it.currencySymbolAfter) {
                    holder.itemView.findViewById<LoadingButton>(R.id.price).text =
                        it.formatPrice(it.price) + it.currencySymbol
                } else {
                    holder.itemView.findViewById<LoadingButton>(R.id.price).text =
                        it.currencySymbol + it.formatPrice(it.price)
                }
                // With a null or empty URL no load happens, so the image view keeps whatever it
                // already shows; otherwise the trimmed URL loads with default_coins as
                // placeholder.
                if (!TextUtils.isEmpty(it.picUrl)) {
                    GlideUtils.loadWithPlaceholder(
                        holder.itemView.findViewById<AppCompatImageView>(R.id.gold_icon),
                        it.picUrl?.trim(),
                        R.drawable.default_coins
                    )
                }
                // Clicks go to the adapter's item click listener with the bound position, not to
                // onProductClick.
                holder.itemView.findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
                    mOnItemClickListener?.onItemClick(holder.itemView, holder, position)
                }
                // The tip background is swapped only when BasicConfig.isKimuGpPackage is true;
                // otherwise the layout default stays.
                if (BasicConfig.isKimuGpPackage) {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.limited_time_only_tip)
                        .setBackgroundResource(R.drawable.bg_limit_time_only)
                }
                val downTimeView = holder.itemView.findViewById<TextView>(R.id.recharge_down_time)
                // 倒计时
                this@RechargeCoinsAdapter.downTimeView =
                    holder.itemView.findViewById<TextView>(R.id.recharge_down_time)
                // A new timer replaces the previous one on every bind, and the previous one is
                // released first.
                this@RechargeCoinsAdapter.downTimeUtils?.release()
                this@RechargeCoinsAdapter.downTimeUtils = DownTimeUtils()
                // Both callbacks write the same formatted text: showDownTime looks the view up
                // again through the holder, while onTick uses the view captured at bind time.
                downTimeUtils?.setCallback(object : DownTimeUtils.IDownTimeCallback {
                    override fun showDownTime(isShow: Boolean, time: Long) {
                        holder.itemView.findViewById<TextView>(R.id.recharge_down_time)?.text =
                            DateUtil.formatCountdown(time)
                    }

                    override fun onTick(show: Boolean, secsUntilFinished: Long) {
                        downTimeView?.text = DateUtil.formatCountdown(secsUntilFinished)
                    }
                })
            }
        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.super_discount_gold_coins_item;
        }

        override fun isForViewType(item: RechargeProductItem?, position: Int): Boolean {
            return item?.isItemType1() == true
        }
    }

    private val superDiscountDelegate = SuperDiscountDelegate()

    /**
     * Renders rows with itemType 0, adding a VIP gift line and a bonus coin line to the fields of
     * the super discount row.
     */
    private val goldCoinsDelegate = object : ItemViewDelegate<RechargeProductItem> {
        override fun convert(holder: CommonViewHolder, item: RechargeProductItem?, position: Int) {
            item?.let {
                holder.itemView.findViewById<TextView>(R.id.gold).text = it.coinsCount.toString()
                if (it.currencySymbolAfter) {
                    holder.itemView.findViewById<LoadingButton>(R.id.price).text =
                        it.formatPrice(it.price) + it.currencySymbol
                } else {
                    holder.itemView.findViewById<LoadingButton>(R.id.price).text =
                        it.currencySymbol + it.formatPrice(it.price)
                }
                if (!TextUtils.isEmpty(it.picUrl)) {
                    GlideUtils.loadWithPlaceholder(
                        holder.itemView.findViewById<AppCompatImageView>(R.id.gold_icon),
                        it.picUrl?.trim(),
                        R.drawable.default_coins
                    )
                }
                holder.itemView.findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
                    mOnItemClickListener?.onItemClick(holder.itemView, holder, position)
                }
                // Hidden for a null or empty description, so a recycled view doesn't keep another
                // product's gift text.
                if (!TextUtils.isEmpty(it.giveAwayVipDesc)) {
                    holder.itemView.findViewById<TextView>(R.id.give_away_vip).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.give_away_vip).setText(it.giveAwayVipDesc)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.give_away_vip).visibility = View.GONE
                }

                // 赠送豆豆;
                val offersCoins = getOfferCoins(it)
                // The bonus line is always filled but shown only when getOfferCoins is non-zero;
                // for example, 500 coins at a 20 percent rate shows 100 here.
                holder.itemView.findViewById<TextView>(R.id.gold_free)
                    .setText(context.getString(R.string.charge_coin_free, offersCoins))
                holder.setVisible(R.id.gold_free, offersCoins != 0L)
            }
        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.gold_coins_item;
        }

        override fun isForViewType(item: RechargeProductItem?, position: Int): Boolean {
            return item?.itemType == 0
        }
    }

    /**
     * Renders the description row and, according to showH5PayEntrance, shows or hides the H5
     * recharge entrance together with its two animations.
     */
    private val descDelegate = object : ItemViewDelegate<RechargeProductItem> {
        override fun convert(holder: CommonViewHolder, item: RechargeProductItem?, position: Int) {
            item?.let {
                val descTv = holder.getView<TextView>(R.id.desc)
                descTv.text = it.desc
                // Red text and the icon go together: descColorRed true gives red_FF5A5A plus the
                // icon, and false gives grey with the icon hidden.
                descTv.setTextColor(context.resources.getColor(if (it.descColorRed) R.color.red_FF5A5A else R.color.black_B3B3B3))
                holder.setVisible(R.id.desc_icon, it.descColorRed)

                // H5 充值入口控制逻辑
                val h5PayEntranceView =
                    holder.getView<View>(R.id.cl_h5_pay_entrance)
                val ivDiscountBox =
                    holder.getView<LottieAnimationView>(R.id.lottie_discount_box)
                // Stored before the branch, so stopAnimations always targets the most recently
                // bound description row's views.
                discountBoxAnim = ivDiscountBox
                val ivSweepView =
                    holder.getView<LottieAnimationView>(R.id.lottie_sweep_view)
                sweepAnim = ivSweepView

                if (it.showH5PayEntrance) {
                    // 根据开关控制动画播放和停止
                    if (null != discountBoxAnim && false == discountBoxAnim?.isAnimating) {
                        discountBoxAnim?.playAnimation()
                    }
                    if (null != sweepAnim && false == sweepAnim?.isAnimating) {
                        sweepAnim?.playAnimation()
                    }
                    h5PayEntranceView.visibility = View.VISIBLE
                } else {
                    // Cancelling as well as hiding stops animations that were left running on a
                    // recycled view.
                    discountBoxAnim?.cancelAnimation()
                    sweepAnim?.cancelAnimation()
                    h5PayEntranceView.visibility = View.GONE
                }
            }
        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.charge_desc_item_layout;
        }

        override fun isForViewType(item: RechargeProductItem?, position: Int): Boolean {
            return item?.isItemType2() == true
        }
    }
    private val cashbackDelegate = CashbackDelegate(context)

    private val newUserDelegate = NewUserDelegate(context)

    private val blackFridayDelegate = BlackFridayDelegate(context)

    /**
     * Renders rows that pass isItemType3: a countdown to largeCashBackVo.endTime and a vertical
     * nested list of subCoinsList products.
     */
    inner class CashbackDelegate(private val ctx: Context) : ItemViewDelegate<RechargeProductItem> {
        override fun convert(
            holder: CommonViewHolder,
            item: RechargeProductItem?,
            position: Int
        ) {
            bindLargeCashback(holder, item, position)
        }

        override fun getItemViewLayoutId() = R.layout.layout_large_cashback

        override fun isForViewType(
            item: RechargeProductItem?,
            position: Int
        ): Boolean {
            return isLargeCashback(item, position)

        }

        private fun isLargeCashback(item: RechargeProductItem?, position: Int) =
            item?.isItemType3() == true

        private fun bindLargeCashback(
            holder: CommonViewHolder,
            item: RechargeProductItem?,
            position: Int
        ) {
            if (item == null) return
            // Disposes this view's previous timer first, so the early return below can't leave an
            // old one ticking on a reused view.
            rowTimers.remove(holder.itemView)?.dispose()
            // nowTime and endTime are both handled as epoch milliseconds.
            val nowTime = Calendar.getInstance(TimeZone.getTimeZone("GMT-8:00")).timeInMillis
            // Seconds left, truncated: an endTime 90,500 ms ahead gives 90. A null cashback or
            // endTime gives 0, so the row shows zero and fires the refresh event on the first
            // tick.
            var timeLag =
                ((item.largeCashBackVo?.endTime ?: nowTime) - nowTime) / 1000
            // An end that has already passed returns here, so no timer starts, and the nested list
            // and onCashbackReady are skipped for this bind.
            if (timeLag < 0L) {
                return
            }
            // Runs on the main thread at once and then every second, so views are touched on the
            // UI thread. With 90 seconds left the texts read 90, 89 and so on down to 0 on the
            // 91st tick; after that timeLag is negative and later ticks do nothing until the
            // subscription is disposed.
            disposable = AndroidSchedulers.mainThread()
                .schedulePeriodicallyDirect({
                    if (timeLag >= 0L) {
                        updateCountdownText(timeLag, holder)
                        timeLag -= 1000L / 1000L
                    }
                }, 0, 1, TimeUnit.SECONDS)
            // Recorded against the row view so the next bind of this view, or releaseTimers,
            // disposes it; later binds overwrite the shared disposable field.
            rowTimers[holder.itemView] = disposable!!

            // A null subCoinsList gives an empty nested list rather than skipping the adapter.
            val childData = if (item!!.subCoinsList == null) {
                mutableListOf()
            } else {
                item.subCoinsList!!
            }

            // A new nested adapter is built on each bind and replaces the one on list_cashback.
            val rechargeCoinsCashbackAdapter =
                RechargeCoinsCashbackAdapter(ctx, childData)

            rechargeCoinsCashbackAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemLongClick(
                    view: View?,
                    holder: RecyclerView.ViewHolder?,
                    position: Int
                ): Boolean {
                    return false
                }

                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    // Clicks at a position outside the nested data are ignored.
                    if (rechargeCoinsCashbackAdapter.datas.size > position) {
                        val itemData = rechargeCoinsCashbackAdapter.datas[position]
                        onProductClick?.invoke(
                            itemData, holder
                        )
                    }
                }
            })

            holder.itemView.findViewById<RecyclerView>(R.id.list_cashback)?.let {
                it.adapter = rechargeCoinsCashbackAdapter
            }
            val layoutManager = LinearLayoutManager(ctx)
            holder.itemView.findViewById<RecyclerView>(R.id.list_cashback)?.let {
                it.layoutManager = layoutManager
                it.isNestedScrollingEnabled = false
            }
            // Runs at most once per assignment of onCashbackReady; assigning it again re-arms it
            // for the next cashback bind.
            onCashbackReady?.invoke()
            if (onCashbackReady != null) onCashbackReady = null
        }

        // At zero it publishes RefreshLargeCashBackEvent before drawing, so listeners hear once,
        // on the tick that shows zero.
        private fun updateCountdownText(countDown: Long, holder: RecyclerView.ViewHolder) {
            if (countDown == 0L) {
                RxBus.getDefault().publish(RefreshLargeCashBackEvent())
            }
            try {
                // The text before the first space fills the day field, and the part after it is
                // split on colons into hour, minute and second. Text without a space, or with
                // fewer than three colon parts, throws; the exception is caught and logged, and
                // the fields not yet set keep their old text.
                val dayTime = DateUtil.formatDayTime(countDown)
                holder.itemView.findViewById<TextView>(R.id.day_tv).text =
                    dayTime.split(" ")[0]
                val hourMinuteTime = dayTime.split(" ")[1]
                val hourMintues = hourMinuteTime.split(":")
                holder.itemView.findViewById<TextView>(R.id.hour_tv).text = hourMintues[0]
                holder.itemView.findViewById<TextView>(R.id.minute_tv).text = hourMintues[1]
                holder.itemView.findViewById<TextView>(R.id.second_tv).text = hourMintues[2]
            } catch (e: Exception) {
                LogHelper.logWithoutThrowable("RechargeCoinDialog", e.message ?: "");
            }

        }
    }

    /**
     * Follows the cashback row's countdown and nested list pattern for isItemType6 rows, using
     * newCashVo.endTime and list_new_user_bonus, and adds an exposure report on each full bind.
     */
    inner class NewUserDelegate(val ctx: Context) : ItemViewDelegate<RechargeProductItem> {
        override fun convert(
            holder: CommonViewHolder,
            item: RechargeProductItem?,
            position: Int
        ) {
            bindNewUser(holder, item, position)
        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.item_new_user_bonus_layout;
        }

        override fun isForViewType(
            item: RechargeProductItem?,
            position: Int
        ): Boolean {
            return isNewUser(item, position)
        }

        private fun isNewUser(item: RechargeProductItem?, position: Int): Boolean {
            return item?.isItemType6() == true
        }

        private fun bindNewUser(
            holder: CommonViewHolder,
            item: RechargeProductItem?,
            position: Int
        ) {
            if (item == null) return
            // Disposed first for the same reason as in the cashback row: an expired end returns
            // early below.
            rowTimers.remove(holder.itemView)?.dispose()
            val nowTime = Calendar.getInstance(TimeZone.getTimeZone("GMT-8:00")).timeInMillis
            // A null newCashVo or endTime gives 0 seconds, so the first tick shows zero and
            // publishes RefreshNewCashBackEvent.
            var timeLag =
                ((item.newCashVo?.endTime ?: nowTime) - nowTime) / 1000
            // A past end skips the timer, the nested list and the report.
            if (timeLag < 0L) {
                return
            }
            // One-second main-thread countdown; timeLag drops by one per tick and stops drawing
            // once it falls below zero.
            disposable = AndroidSchedulers.mainThread()
                .schedulePeriodicallyDirect({
                    if (timeLag >= 0L) {
                        updateCountdownText(timeLag, holder)
                        timeLag -= 1000L / 1000L
                    }
                }, 0, 1, TimeUnit.SECONDS)
            rowTimers[holder.itemView] = disposable!!

            val childData = if (item!!.subCoinsList == null) {
                mutableListOf()
            } else {
                item.subCoinsList!!
            }
            val rechargeCoinsNewUserAdapter =
                RechargeCoinsNewUserAdapter(ctx, childData)


            rechargeCoinsNewUserAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemLongClick(
                    view: View?,
                    holder: RecyclerView.ViewHolder?,
                    position: Int
                ): Boolean {
                    return false
                }

                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    if (rechargeCoinsNewUserAdapter.datas.size > position) {
                        val itemData = rechargeCoinsNewUserAdapter.datas[position]
                        onProductClick?.invoke(
                            itemData, holder
                        )
                    }
                }
            })

            holder.itemView.findViewById<RecyclerView>(R.id.list_new_user_bonus)?.let {
                it.adapter = rechargeCoinsNewUserAdapter
            }
            val layoutManager = LinearLayoutManager(ctx)
            holder.itemView.findViewById<RecyclerView>(R.id.list_new_user_bonus)?.let {
                it.layoutManager = layoutManager
                it.setHasFixedSize(true)
                it.isNestedScrollingEnabled = false
            }
            // Reported on every bind that passes the expiry check, so the row reports again each
            // time it is bound.
            ServiceAxis.instance
                .getService(IEventReporter::class.java)
                ?.reportEvent("10317", "0002",
                // 非必传
                    HashMap<String, String>()
                )
        }

        /**
         * The text before the first space is dropped here; only hour, minute and second are shown.
         */
        private fun updateCountdownText(countDown: Long, holder: RecyclerView.ViewHolder) {
            if (countDown == 0L) {
                RxBus.getDefault().publish(RefreshNewCashBackEvent())
            }
            try {
                val dayTime = DateUtil.formatDayTime(countDown)
                val hourMinuteTime = dayTime.split(" ")[1]
                val hourMintues = hourMinuteTime.split(":")
                holder.itemView.findViewById<TextView>(R.id.hour_tv).text = hourMintues[0]
                holder.itemView.findViewById<TextView>(R.id.minute_tv).text = hourMintues[1]
                holder.itemView.findViewById<TextView>(R.id.second_tv).text = hourMintues[2]
            } catch (e: Exception) {
                LogHelper.logWithoutThrowable("RechargeCoinDialog", e.message ?: "");
            }

        }
    }

    /**
     * Renders isItemType8 rows: the accumulated amount, a horizontal prize list and a timeline
     * counting prizes with status 0 or above. It keeps the last bound prize adapter so
     * markPrizeReceived can update one entry without a rebind.
     */
    inner class AccumulateDelegate(val ctx: Context) : ItemViewDelegate<RechargeProductItem> {
        /**
         * Replaced on every bind, so with more than one accumulate row only the last bound one is
         * reachable.
         */
        private var accumulateAdapter: RechargeAccumulateAdapter? = null // 核心适配器

        override fun convert(
            holder: CommonViewHolder,
            item: RechargeProductItem?,
            position: Int
        ) {
            bindAccumulate(holder, item, position)
        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.item_recharge_accumulate_layout;
        }

        override fun isForViewType(
            item: RechargeProductItem?,
            position: Int
        ): Boolean {
            return isAccumulate(item, position)
        }

        private fun isAccumulate(item: RechargeProductItem?, position: Int): Boolean {
            return item?.isItemType8() == true
        }

        private fun bindAccumulate(
            holder: CommonViewHolder,
            item: RechargeProductItem?,
            position: Int
        ) {
            // The log and exposure report run before the null check, so they fire even for a null
            // item.
            LogHelper.logError("rechargeAccumulateDelegate", "convert")
            ServiceAxis.instance
                .getService(IEventReporter::class.java)
                ?.reportEvent("10321", "0002")
            if (item == null) return

            // 1. 初始化 Adapter 和 Click
            val rechargeCoinsNewUserAdapter = RechargeAccumulateAdapter()
            // Child clicks hand the bean to onAccumulateClick and report its content; the cast
            // requires every entry to be a RechargeAccumulateBean.
            rechargeCoinsNewUserAdapter.setOnItemChildClickListener { adapter, view, position ->
                val itemData = adapter.getItem(position) as RechargeAccumulateBean
                LogHelper.logError("RechargeAccumulateAdapter", "bean $itemData")
                onAccumulateClick?.invoke(itemData)
                ServiceAxis.instance
                    .getService(IEventReporter::class.java)
                    ?.reportEvent("10323", "0001", mutableMapOf("key1" to itemData.content))
            }
            accumulateAdapter = rechargeCoinsNewUserAdapter
            val layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
            holder.itemView.findViewById<RecyclerView>(R.id.rv_recharge_accumulate)?.apply {
                adapter = accumulateAdapter
                this.layoutManager = layoutManager

                // 仅在第一次Bind时添加 ItemDecoration，避免重复添加
                if (itemDecorationCount == 0) {
                    addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            val position = parent.getChildAdapterPosition(view)
                            val totalCount = parent.adapter?.itemCount ?: 0
                            // 过滤掉 RecyclerView 的无效位置
                            if (position != RecyclerView.NO_POSITION && position < totalCount) {
                                // Each item gets itemSpacing on both sides, so neighbours sit 12
                                // dp apart and the end items sit 6 dp from the list edge.
                                // itemSpacing is initialised after this delegate is built, which
                                // works because it is read only during layout.
                                outRect.set(itemSpacing, 0, itemSpacing, 0)
                            }
                        }
                    })
                }

                setHasFixedSize(true)
                isNestedScrollingEnabled = false
            }

            // Tapping the card forwards actUrl, possibly null, with this row's holder, and reports
            // the tap.
            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_reward_card)?.setOnClickListener {
                onActionClick?.invoke(item.rechargeAccumulateRes?.actUrl, holder)
                ServiceAxis.instance
                    .getService(IEventReporter::class.java)
                    ?.reportEvent("10322", "0001")
            }

            // 3. 绑定数据
            item.rechargeAccumulateRes?.let { data ->
                // 设置金额
                holder.itemView.findViewById<TextView>(R.id.tv_accumulate_coins)?.text =
                    "${data.currencyUnit}${data.accAmount}"
                // 设置列表数据
                accumulateAdapter?.setNewData(data.prizeList as List<Any>?)
                // The node count covers all prizes and the progress counts those with status 0 or
                // above; for example, statuses -1, 0 and 1 give three nodes with two reached.
                data.prizeList?.let {
                    // 设置时间轴
                    val receivedPrizes = it.filter { prize -> prize.status >= 0 }
                    holder.itemView.findViewById<TimeLineView>(R.id.tlv_progress)?.apply {
                        setNodeProgress(it.size, receivedPrizes.size)
                    }
                }
            }
        }

        // 独立于 Adapter 的局部刷新
        fun markPrizeReceived(id: Int) {
            // 1. 基础校验
            val currentData = accumulateAdapter?.data ?: return
            // Nothing happens before the first bind or when the prize list is empty.
            if (currentData.isEmpty()) return

            // 2. 查找并更新数据
            // 当前领取的 status = 1
            for ((index, item) in currentData.withIndex()) {
                // Only the first entry with a matching id changes: its status becomes 1 and only
                // that adapter position is redrawn.
                if (item is RechargeAccumulateBean && item.id == id) {
                    item.status = 1 // 更新数据模型

                    LogHelper.logError("rechargeAccumulateDelegate", "refreshItem id $id, index $index")

                    // 3. 只刷新 Adapter 中该位置的 Item
                    accumulateAdapter?.notifyItemChanged(index)
                    return
                }
            }
        }


    }

    /**
     * Kept as a field so onPrizeReceived can reach markPrizeReceived.
     */
    private val accumulateDelegate = AccumulateDelegate(context)

    private val h5PayEntranceDelegate = H5PayEntranceDelegate()

    /**
     * Renders isItemType5 rows and starts both animations on every bind without checking
     * isAnimating; these views are not stored, so stopAnimations does not reach them.
     */
    inner class H5PayEntranceDelegate : ItemViewDelegate<RechargeProductItem> {
        override fun convert(
            holder: CommonViewHolder?,
            item: RechargeProductItem?,
            position: Int
        ) {
            bindH5PayEntrance(holder, item, position)
        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.h5_pay_entrance_layout;
        }

        override fun isForViewType(
            item: RechargeProductItem?,
            position: Int
        ): Boolean {
            return isH5PayEntrance(item, position)
        }

        private fun isH5PayEntrance(item: RechargeProductItem?, position: Int): Boolean {
            return item?.isItemType5() == true
        }

        private fun bindH5PayEntrance(
            holder: CommonViewHolder?,
            item: RechargeProductItem?,
            position: Int
        ) {
            // 外露的H5动画播放逻辑
            val discountBox =
                holder?.getView<LottieAnimationView>(R.id.lottie_discount_box)
            discountBox?.playAnimation()
            val sweepView =
                holder?.getView<LottieAnimationView>(R.id.lottie_sweep_view)
            sweepView?.playAnimation()

        }
    }

    /**
     * Cancels only the views last stored by descDelegate; if none has been bound, it does nothing.
     */
    fun stopAnimations() {
        discountBoxAnim?.cancelAnimation()
        sweepAnim?.cancelAnimation()
    }

    /**
     * Six dp converted to pixels, applied on each side of accumulate prize items.
     */
    private val itemSpacing = DisplayUtils.dpToPx(6f).toInt()

    /**
     * Keys 0 to 7 only identify the delegates; which rows each one takes is decided by its
     * isForViewType, so for example key 7 handles itemType 10.
     */
    init {
        addItemViewDelegate(0, superDiscountDelegate)
        addItemViewDelegate(1, goldCoinsDelegate)
        addItemViewDelegate(2, descDelegate)
        addItemViewDelegate(3, cashbackDelegate)
        addItemViewDelegate(4, h5PayEntranceDelegate)
        addItemViewDelegate(5, newUserDelegate)
        addItemViewDelegate(6, accumulateDelegate)
        addItemViewDelegate(7, blackFridayDelegate)
    }

    /**
     * Renders itemType 10 rows: a countdown to blackFridayCashVo.endDate, a two-column grid of
     * charge entries priced from subCoinsList, and a rule link.
     */
    inner class BlackFridayDelegate(val ctx: Context) : ItemViewDelegate<RechargeProductItem> {

        private var blackFridayAdapter: RechargeBlackFridayAdapter? = null

        override fun convert(holder: CommonViewHolder?, item: RechargeProductItem?, position: Int) {
            bindBlackFriday(holder, item, position)
        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.item_black_friday_layout
        }

        override fun isForViewType(
            item: RechargeProductItem?,
            position: Int
        ): Boolean {
            return isBlackFriday(item, position)
        }

        private fun isBlackFriday(item: RechargeProductItem?, position: Int): Boolean {
            return item?.itemType == 10
        }

        private fun bindBlackFriday(
            holder: CommonViewHolder?,
            item: RechargeProductItem?,
            position: Int
        ) {
            // Reported before the null check, on every bind.
            ServiceAxis.instance
                .getService(IEventReporter::class.java)
                ?.reportEvent("10325", "0002")
            if (item == null) return
            // With a null holder the timer still starts but draws nothing, and it is held only in
            // the shared disposable field.
            holder?.itemView?.let { rowTimers.remove(it)?.dispose() }
            val nowTime = Calendar.getInstance(TimeZone.getTimeZone("GMT-8:00")).timeInMillis
            // A null blackFridayCashVo or endDate gives 0 seconds: the first tick shows zero and
            // publishes RefreshLargeCashBackEvent.
            var timeLag =
                ((item.blackFridayCashVo?.endDate ?: nowTime) - nowTime) / 1000
            // An end in the past returns before the grid, the prices and the rule link are bound.
            if (timeLag < 0L) {
                return
            }
            disposable = AndroidSchedulers.mainThread()
                .schedulePeriodicallyDirect({
                    if (timeLag >= 0L) {
                        holder?.let { updateCountdownText(timeLag, it) }
                        timeLag -= 1000L / 1000L;
                    }
                }, 0, 1, TimeUnit.SECONDS)
            holder?.itemView?.let { rowTimers[it] = disposable!! }

            // Copies currency, price and productInfo from each subCoinsList product onto every
            // charge entry whose chargeConfigId equals that product's cid as a Long. Every
            // sub-item needs a productInfo with a cid, or the !! throws.
            val subCoinsList = item?.subCoinsList
            subCoinsList?.let {
                for (one in subCoinsList) {
                    val productInfo = one.productInfo
                    val cid = productInfo?.cid!!.toLong()
                    val chargeList = item?.blackFridayCashVo?.chargeList
                    chargeList?.forEach {
                        if (it.chargeConfigId != null && cid == it.chargeConfigId) {
                            it.currencySymbol = one.currencySymbol
                            it.price = one.price
                            it.productInfo = one.productInfo
                        }
                    }
                }
            }
            // A fresh grid adapter on each bind; a child click passes the tapped
            // BlackFridayCashBean to onBlackFridayClick.
            val rechargeBlackFridayAdapter = RechargeBlackFridayAdapter()
            rechargeBlackFridayAdapter.setOnItemChildClickListener { adapter, view, position ->
                val itemData = adapter.getItem(position) as BlackFridayCashBean
                LogHelper.logError("RechargeAccumulateAdapter", "bean $itemData")
                onBlackFridayClick?.invoke(itemData)
            }
            blackFridayAdapter = rechargeBlackFridayAdapter
            val layoutManager = GridLayoutManager(ctx, 2)
            holder?.itemView?.findViewById<RecyclerView>(R.id.black_friday_recycler_view)?.let {
                it.adapter = blackFridayAdapter
                it.layoutManager = layoutManager
                // Added only when the grid has none, so rebinding a reused view doesn't stack the
                // spacing.
                if (it.itemDecorationCount == 0) {
                    it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            val position = parent.getChildAdapterPosition(view)
                            // Splits the width left after two 98 dp cells into three equal gaps.
                            // At 1080 px wide and 3 px per dp, 98 dp is 294 px, so (1080 - 588) /
                            // 3 = 164. The left column gets 164 left and 82 right, the right
                            // column 82 and 164, which gives 164 px at each edge and between the
                            // columns.
                            val spacing = ((DisplayUtils.getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(98f) * 2)) / 3
                            when (position % 2) {
                                0 -> {
                                    outRect.left = spacing.toInt()
                                    outRect.right = (spacing/2).toInt()
                                }
                                1 -> {
                                    outRect.left = (spacing/2).toInt()
                                    outRect.right = spacing.toInt()
                                }
                            }
                        }
                    })
                }
            }

            val chargeList = item?.blackFridayCashVo?.chargeList

            // The grid is filled only when chargeList is present; otherwise the new adapter stays
            // empty.
            chargeList?.let { blackFridayAdapter?.setNewData(it as List<Any>) }

            holder?.itemView?.findViewById<TextView>(R.id.black_friday_rule)?.setOnClickListener {
                onRuleClick?.invoke()
            }
        }

        /**
         * Publishes RefreshLargeCashBackEvent at zero, the same event as the cashback row, then
         * splits the text into day, hour, minute and second fields in the same way.
         */
        private fun updateCountdownText(countDown: Long, holder: RecyclerView.ViewHolder) {
            if (countDown == 0L) {
                RxBus.getDefault().publish(RefreshLargeCashBackEvent())
            }
            try {
                val dayTime = DateUtil.formatDayTime(countDown)
                holder.itemView.findViewById<TextView>(R.id.black_friday_time_day).text =
                    dayTime.split(" ")[0]
                val hourMinuteTime = dayTime.split(" ")[1]
                val hourMintues = hourMinuteTime.split(":")
                holder.itemView.findViewById<TextView>(R.id.black_friday_time_hour).text =
                    hourMintues[0]
                holder.itemView.findViewById<TextView>(R.id.black_friday_time_min).text =
                    hourMintues[1]
                holder.itemView.findViewById<TextView>(R.id.black_friday_time_second).text =
                    hourMintues[2]
            } catch (e: Exception) {
                LogHelper.logWithoutThrowable("RechargeCoinDialog", e.message ?: "");
            }
        }
    }

    /**
     * Type 1 is a percentage of coinsCount with integer division: 333 coins at rate 10 gives 3330
     * / 100 = 33. Type 2 uses offersRate itself as the coin count. Any other type gives 0, which
     * hides the bonus line.
     */
    fun getOfferCoins(item: RechargeProductItem): Long {
        var offerCoins: Long = 0
        val offersType = item.productInfo.offersType
        when (offersType) {
            1 -> offerCoins = item.coinsCount * item.productInfo.offersRate / 100
            2 -> offerCoins = item.productInfo.offersRate.toLong()
        }
        return offerCoins
    }

    /**
     * Marks the prize with rsp.id as received in the last bound accumulate list; an unknown id
     * changes nothing.
     */
    fun onPrizeReceived(rsp: AccumulatePrizeReceiveRes) {
        accumulateDelegate.markPrizeReceived(rsp.id)
    }

    /** The rows shown: the list this adapter was built with, which the dialog edits in place. */
    fun getItems(): MutableList<RechargeProductItem>? = datas as MutableList<RechargeProductItem>?

    /** Shows these rows instead, kept in the same list so positions still index the caller's list. */
    fun setItems(items: List<RechargeProductItem>) {
        // Does nothing when the adapter has no backing list.
        val rows = getItems() ?: return
        // Copied before clearing because items may be the very list that getItems returns;
        // clearing first would empty it, and nothing would be added back.
        val copy = items.toList()
        rows.clear()
        rows.addAll(copy)
        // A full refresh, since the row types and count may both change.
        notifyDataSetChanged()
    }

    /**
     * Binds create new timers, so rows bound after this call start counting again.
     */
    fun releaseTimers() {
        downTimeUtils?.release()
        // This releases the timer held in the field at call time and every row subscription.
        if (disposable != null && disposable!!.isDisposed == false) {
            disposable?.dispose()
        }
        // Disposes every row subscription still tracked, then empties the map so it holds no old
        // row views.
        rowTimers.values.forEach { it.dispose() }
        rowTimers.clear()
    }

    companion object

}
