/*
 * Binds a list of gifts into grid cells that show a name, an icon and an original price with its
 * badge when one applies, then picks one of three displays. Gifts outside the package show a
 * coin-icon price, written only when type is 0. Package gifts show "x count". Free package gifts
 * either bounce a badge or, once count reaches 0, disable the cell and show a countdown to the
 * next local midnight, refreshed each second. Bounce animators and countdown subscriptions sit in
 * maps keyed by adapter position, so a rebind of a position first stops what was running there,
 * and stopAll cancels every tracked one. updateFreeGiftState swaps in new gift objects by propsId
 * and rebinds only the rows that match.
 */
package com.selnovel.live.gift.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.R
import com.selnovel.live.gift.util.GiftUtil
import com.selnovel.live.gift.viewmodel.GiftRepository
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.opensource.svgaplayer.SVGAImageView
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MILLISECOND
import java.util.Calendar.MINUTE
import java.util.Calendar.SECOND
import java.util.concurrent.TimeUnit
import tv.athena.util.FP

/**
 * 送礼物RecyclerView Item适配器
 *
 */
abstract class GiftItemAdapter(giftInfos: List<GiftInfo>, currentSelect: Int, currentPage: Int, private val context: Context, private val type: Int)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Distance in pixels that the free badge travels downward on each bounce, converted from 4dp.
     */
    private val translationOffset = DisplayUtils.dpToPx(4f)
    /**
     * Starts as the constructor's selection and is overwritten with the tapped position after the
     * listener has been told.
     */
    private var selectedIndex: Int = currentSelect
    /**
     * Passed to the click listener with the in-page position, so the caller can place the tap
     * within its own paging.
     */
    private var currentPage: Int = currentPage
    /**
     * Written only by setSelection.
     */
    private var selectedPage: Int = 0//上一个选中页面
    private var selectedItem: Int = 0//上一个选中Item
    /**
     * The adapter's own list, filled once in init; replaceGift swaps entries in place, so the
     * caller's list is never modified.
     */
    private val gifts = mutableListOf<GiftInfo>()
    private val animatorSet = AnimatorSet()//多个View之间的属性动画
    /**
     * Keyed by adapter position; startTranslationAnimation cancels the animator stored here before
     * it starts a new one, so a recycled view is never driven by two animators.
     */
    private val animators = ArrayMap<Int, ObjectAnimator?>()
    /**
     * Keyed by adapter position; each value is the subscription of that cell's midnight countdown,
     * and stopRemainder disposes it.
     */
    private val remainderTimers = ArrayMap<Int, Disposable>()//持有每个appender的Timer

    /**
     * Runs on each newly inflated cell before the ViewHolder looks up its children, so subclasses
     * can restyle the shared layout.
     */
    abstract fun styleItemView(view: View)
    /**
     * 每个Item的点击回调
     */
    interface OnItemClickListener {
        // positionInCurrentPage is the adapter position captured at bind time; view is the tapped
        // cell root.
        fun onItemClick(gift: GiftInfo, currentPage: Int, positionInCurrentPage: Int, view: View)
    }

    /**
     * With no listener a tap only updates selectedIndex.
     */
    var onItemClickListener: OnItemClickListener? = null

    init {
        gifts.clear()
        gifts.addAll(giftInfos)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindGift(viewHolder as GiftItemViewHolder, position)
    }

    /**
     * A non-empty payload list leaves the cell untouched; see bindGiftWithPayloads.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        bindGiftWithPayloads(viewHolder as GiftItemViewHolder, position, payloads)
    }

    /**
     * viewType is passed on as the position argument of createGiftItemViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createGiftItemViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return gifts.size
    }

    /**
     * 每个Item的ViewHolder
     */
    class GiftItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every child view is nullable and every bind step uses safe calls, so a layout that lacks
         * one of these ids just skips that part of the display.
         */
        val giftIcon: SVGAImageView?
        val nameView: TextView?
        val valueView: TextView?
        val originalValueView: TextView?
        val limitIcon: ImageView?
        val originalLine: View?
        val freeIconView: TextView?//限免礼物数量，包含动画
        var reclaimViewStub: ViewStub? = null//免费礼物到期后覆显示剩余时间
        /**
         * Holds the inflated overlay and stays null until then; later binds reuse it and only
         * toggle its visibility.
         */
        var reclaimView: View? = null

        init {
            giftIcon = itemView.findViewById(R.id.iv_gift_icon)
            nameView = itemView.findViewById(R.id.tv_gift_name)
            valueView = itemView.findViewById(R.id.tv_gift_value)
            originalValueView = itemView.findViewById(R.id.tv_gift_value_original)
            limitIcon = itemView.findViewById(R.id.iv_gift_limit)
            originalLine = itemView.findViewById(R.id.view_original_line)
            freeIconView = itemView.findViewById(R.id.tv_gift_free_icon)
            reclaimViewStub = itemView.findViewById(R.id.reclaim_view_stub)
        }
    }

    /**
     * styleItemView runs before the holder is built, so the holder looks up views that are already
     * styled.
     */
    open fun createGiftItemViewHolder(parent: ViewGroup, position: Int): GiftItemViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_gift_item, null, false)
        styleItemView(itemView)
        return GiftItemViewHolder(itemView)
    }

    /**
     * A position past the end of the list is logged and the holder keeps whatever it showed
     * before.
     */
    open fun bindGift(holder: GiftItemViewHolder, position: Int) {
        var gift: GiftInfo
        if (gifts.size > position) {
            gift = gifts[position]
        } else {
            FrameworkLog.logError(TAG, "gifts.size:" + gifts.size + ",position:" + position)
            return
        }
        // 礼物名称
        holder.nameView?.text = gift.name
        // 礼物图标
        val icon = gift.desc.optString("staticIcon", "")
        holder.giftIcon?.run {
            GlideUtils.loadWithPlaceholder(this, icon, R.drawable.img_gift_empty)
        }
        // The listener captures the gift and position of this bind, and each rebind replaces it.
        holder.itemView.setOnClickListener { v ->
            onItemClickListener?.onItemClick(gift, currentPage, position, v)
            selectedIndex = position
        }

        //礼物原价渲染
        val originalAmount = GiftUtil.instance.getOriginalAmount(gift)
        // An original amount above zero shows the original value, its line view and the limit
        // icon; otherwise all three are hidden so a recycled cell loses them.
        if (originalAmount > 0) {
            holder.originalValueView?.visibility = VISIBLE
            holder.originalLine?.visibility = VISIBLE
            holder.limitIcon?.visibility = VISIBLE
            holder.originalValueView?.text = originalAmount.toString()
        } else {
            holder.originalValueView?.visibility = GONE
            holder.limitIcon?.visibility = GONE
            holder.originalLine?.visibility = GONE
        }
        // Runs last because it sets the value text, the value icon, the enabled state and the name
        // color that the display depends on.
        handleGiftDisplay(holder, gift);
    }

    private fun startTranslationAnimation(position: Int, view: View) {
        //start animator
        var oldAnimator = animators[position]
        oldAnimator?.cancel()
        // The badge moves from 0 to translationOffset in 400ms and back in reverse, repeating
        // forever until cancelled.
        var translation = ObjectAnimator.ofFloat(view, "translationY", 0f, translationOffset.toFloat())
        translation.setRepeatCount(ObjectAnimator.INFINITE);
        translation.repeatMode = ObjectAnimator.REVERSE
        translation.duration = 400
        translation.interpolator = AccelerateInterpolator()
        translation.start()
        animators.put(position, translation)
    }

    /**
     * GiftRepository decides package membership. The non-package branch resets everything a
     * package bind may have left on a recycled holder: countdown, overlay, badge, enabled state
     * and name color, and it restores the coin icon.
     */
    private fun handleGiftDisplay(holder: GiftItemViewHolder, info: GiftInfo) {
        val isBaggageGift = GiftRepository.isInPackage(info);
        FrameworkLog.logError(TAG, "handleGiftDisplay name ${info.name}, id ${info.propsId}, isBaggageGift $isBaggageGift")
        if (isBaggageGift){
            handleBaggageGiftDisplay(holder, info)
        }else{
            stopRemainder(holder.adapterPosition)
            holder.reclaimView?.visibility = GONE
            holder.valueView?.run {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this, R.drawable.gold_icon_yellow, 0, 0, 0)
            }
            holder.freeIconView?.visibility = GONE
            // For any other type the value text is not written here and keeps its earlier
            // contents.
            if (type == 0){
                holder.valueView?.text = GiftUtil.instance.getPriceAmount(info).toString()
            }
            holder.itemView?.isEnabled = true
            holder.nameView?.setTextColor(context.resources.getColor(R.color.bottom_gift_dialog_gift_name_color))
        }
    }

    /**
     * Three cases: a free gift with count 0 (run out), a free gift with stock left, and a package
     * gift that is not free.
     */
    private fun handleBaggageGiftDisplay(holder: GiftItemViewHolder, info: GiftInfo){
        val isFree = GiftRepository.isFreeGift(info)
        FrameworkLog.logError(TAG, "handleBaggageGiftDisplay name ${info.name}, id ${info.propsId}， isFree $isFree")
        // Removes the coin icon, because package gifts show a count rather than a price.
        holder.valueView?.run {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this, 0, 0, 0, 0)
        }
        if (isFree) {
            FrameworkLog.logError(TAG, "onViewBinder ${animators[holder.adapterPosition]},holder $holder")
            // A count of 0 greys the name, hides the badge and shows the remaining time over the
            // cell.
            if (info.count == 0) {//已过期，显示剩余时间
                holder.nameView?.setTextColor(context.resources.getColor(R.color.bottom_gift_dialog_free_gift_name_mask_color))
                holder.freeIconView?.visibility = GONE
                if (holder.reclaimView == null) {
                    try {
                        holder.reclaimView = holder.reclaimViewStub?.inflate()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FrameworkLog.logDebug(TAG, "reclaimViewStub.inflate() ${Unit}")
                    }
                    // Cleared even if inflate threw, so no second attempt is made; reclaimView
                    // then stays null and the else branch below stops any timer.
                    holder.reclaimViewStub = null
                }
                if (null != holder.reclaimView) {
                    holder.reclaimView?.visibility = VISIBLE
                    val remainderTime = holder.reclaimView?.run {
                        this.findViewById<TextView>(R.id.tv_reclaim_time)
                    }
                    remainderTime?.run {
                        // The countdown is keyed by this holder's adapter position, the same key
                        // the other branches use to stop it.
                        startRemainderCountdown(holder.adapterPosition, remainderTime)
                    }
                } else {
                    stopRemainder(holder.adapterPosition);
                }
                // The cell stops taking taps while the gift has run out.
                holder.itemView?.isEnabled = false
            } else {
                stopRemainder(holder.adapterPosition)
                holder.reclaimView?.visibility = GONE
                holder.freeIconView?.visibility = VISIBLE
                // With a count of 3, for example, the value reads "x 3" and the badge starts
                // bouncing.
                holder.valueView?.text = "x ${info.count}"
                //start animator
                holder.freeIconView?.run {
                    if (holder != null) {
                        startTranslationAnimation(holder.adapterPosition, this@run)//增加移动动画
                    }
                }
                holder.itemView?.isEnabled = true
                holder.nameView?.setTextColor(context.resources.getColor(R.color.bottom_gift_dialog_gift_name_color))
            }
        } else {//非免费礼物
            // Package gift that is not free: shows only its count, with no badge and no countdown.
            stopRemainder(holder.adapterPosition)
            holder.reclaimView?.visibility = GONE
            holder.freeIconView?.visibility = GONE
            holder.valueView?.text = "x ${info.count}"
            holder.itemView?.isEnabled = true
            holder.nameView?.setTextColor(context.resources.getColor(R.color.bottom_gift_dialog_gift_name_color))
        }
    }

    fun stopAll() {
        cancelAnimators()
        cancelTimers()
    }

    /**
     * Cancels every stored animator and leaves the entries in the map; the next start on a
     * position cancels that one again before replacing it.
     */
    private fun cancelAnimators() {
        animators.keys.forEach {
            animators[it]?.cancel()
        }
    }

    private fun cancelTimers() {
        remainderTimers.keys.forEach {
            stopRemainder(it)
        }
    }

    /**
     * An empty payload list falls back to a full bind; with payloads nothing is redrawn.
     */
    open fun bindGiftWithPayloads(holder: GiftItemViewHolder, position: Int, payloads: List<Any>) {
        if (FP.empty(payloads)) {
            bindGift(holder, position)
        }
    }

    /**
     * Counts the whole seconds left until the next local midnight and updates the label once per
     * tick on the main thread.
     */
    private fun startRemainderCountdown(position: Int, textView: TextView) {
        stopRemainder(position)
        FrameworkLog.logError(TAG, "startRemainder => $position")
        // Clearing the time fields and then adding one day yields the next local midnight;
        // Calendar rolls the month and the year when needed.
        val expireTime = Calendar.getInstance()
        expireTime.set(HOUR_OF_DAY, 0)
        expireTime.set(MINUTE, 0)
        expireTime.set(SECOND, 0)
        expireTime.set(MILLISECOND, 0)
        expireTime.add(DAY_OF_MONTH, 1)
        val expire = expireTime.timeInMillis
        // At 23:59:30.000, for example, this gives 30, so take allows 31 ticks at 0s through 30s.
        var remainderTime = (expire - System.currentTimeMillis()) / 1000
        // 每秒刷新一次，直到次日零点
        val disposable = io.reactivex.Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS).take(remainderTime + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<Long> {
                            // The counter is decremented before it is checked: tick k sees 29-k in
                            // the example, and only the last tick sees -1 and shows zero.
                            remainderTime -= 1
                            FrameworkLog.logError("showFreeGiftEffective", "remainderTime ${formatTime(remainderTime * 1000)}")
                            if (remainderTime >= 0) {
                                // The label is computed from the real clock rather than from the
                                // counter, so late ticks do not add up to drift.
                                textView.text = formatTime(expireTime.timeInMillis - System.currentTimeMillis())
                            } else {
                                textView.text = "00:00:00"
                            }
                        }
                )
        // Replaces any earlier entry for this position, which stopRemainder has already disposed.
        remainderTimers.put(position, disposable)
    }

    /**
     * Disposes and logs, but keeps the entry in the map; disposing an already-disposed
     * subscription has no effect.
     */
    private fun stopRemainder(position: Int) {
        remainderTimers[position]?.dispose()
        remainderTimers[position]?.run {
            FrameworkLog.logError(TAG, "stopRemainder => $position")
        }
    }

    /**
     * For example, 3,725,000 ms gives hour 1, total minutes 62 and total seconds 3725, which
     * format as "01:02:05"; hours are not capped at 24.
     */
    private fun formatTime(millis: Long): String {
        val hour = TimeUnit.MILLISECONDS.toHours(millis)
        val min = TimeUnit.MILLISECONDS.toMinutes(millis)
        val sec = TimeUnit.MILLISECONDS.toSeconds(millis)
        return String.format(
                "%02d:%02d:%02d",
                hour,
                min - TimeUnit.HOURS.toMinutes(hour),
                sec - TimeUnit.MINUTES.toSeconds(min)
        );
    }

    /**
     * Cancels animatorSet and records the page and item given.
     */
    fun setSelection(selectedPage: Int, selectedItem: Int) {
        animatorSet.cancel();
        this.selectedPage = selectedPage;
        this.selectedItem = selectedItem;
    }

    /**
     * Only gifts whose propsId is already in the list are replaced; a -1 result fails the range
     * check and is skipped.
     */
    fun updateFreeGiftState(freeGiftList: List<GiftInfo>) {
        freeGiftList.forEach { giftInfo ->
            val adapterPos = replaceGift(giftInfo)
            if (adapterPos in 0 until gifts.size) {
                FrameworkLog.logError(TAG, "notifyFreeGiftState propId ${giftInfo.propsId}, giftName ${giftInfo.name}")
                // Without a payload, RecyclerView passes an empty payload list, so the row goes
                // through bindGiftWithPayloads to a full bindGift.
                notifyItemChanged(adapterPos)
            }
        }
    }

    /**
     * Replaces the first gift with the same propsId and returns its index; return leaves the
     * function from inside the inline forEach, and -1 means no match.
     */
    private fun replaceGift(giftInfo: GiftInfo): Int{
        var index = 0
        gifts.forEach{ it ->
            if (it.propsId == giftInfo.propsId){
                gifts[index] = giftInfo
                return index
            }
            index++
        }
        return -1
    }

    companion object {
        private const val TAG = "GiftItemAdapter"
    }
}
