/*
 * Routes gift broadcasts to two display slots. Effect gifts go to broadcastEvents. A gift that
 * matches a busy slot's sender, count, prop and level becomes a combo update, and any other gift
 * is queued for the next idle slot. Gifts from the current user have their own queue, which
 * pollQueue tries before the queue for other senders. The UI frees a slot through onAnimationEnd
 * with release set, and that call also pulls the next queued gift.
 */
package com.selnovel.live.gift.streamlight.ui

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.streamlight.model.StreamLightAction
import com.selnovel.live.gift.streamlight.model.StreamLightEntry
import com.selnovel.live.gift.streamlight.model.StreamLightItem
import com.selnovel.live.gift.streamlight.model.StreamLightQueueItem
import com.selnovel.live.gift.util.GiftUtil
import com.dorvarex.callme.framework.log.FrameworkLog
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import java.util.LinkedList
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.util.FP

class StreamLightViewModel : ViewModel() {
    /**
     * Display time and effect URL for each effect level. Both maps are overwritten from every
     * dispatched gift's effect list and read back with defaults of 1000 and empty.
     */
    private val displayTimes = mutableMapOf<Int, Long>()
    private val effectUrls = mutableMapOf<Int, String>()

    //自己送出的待播队列，优先取出
    private val pendingByKey = LinkedHashMap<String, StreamLightQueueItem>(200)
    /**
     * Holds the same items as pendingByKey in play order, while the map gives lookup by key, so
     * both must change together.
     */
    private val pendingQueue = LinkedList<StreamLightQueueItem>()
    //其他人送出的待播队列
    private val comboByKey = LinkedHashMap<String, StreamLightQueueItem>(200)
    private val comboQueue = LinkedList<StreamLightQueueItem>()

    val broadcastEvents: MutableLiveData<GiftBroadcastInfoEvent> = MutableLiveData()

    val entryEvents: MutableLiveData<StreamLightEntry> = MutableLiveData()
    val comboEvents: MutableLiveData<StreamLightAction> = MutableLiveData()

    companion object {
        fun obtain(activity: FragmentActivity): StreamLightViewModel {
            return ViewModelProviders.of(activity).get(StreamLightViewModel::class.java)
        }
    }

    private val items = mutableListOf<StreamLightItem>()

    init {
        // Exactly two slots exist, and findIdleItem rewrites their pos to index + 1 whenever it
        // hands one out.
        repeat(2) {
            StreamLightItem().apply {
                pos = 1
            }.also {
                items.add(it)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        items.forEachIndexed { index, streamLightItem ->
            FrameworkLog.logError("StreamLightViewModel", "$index streamLightItem onDisponse")
            streamLightItem.release()
        }
        if (pendingByKey.isNotEmpty()) {
            pendingByKey.clear()
            pendingQueue.clear()
        }
        if (comboByKey.isNotEmpty()) {
            comboByKey.clear()
            comboQueue.clear()
        }
    }

    /**
     * Gifts of type 1, or where FP.empty(svga) is false, go to broadcastEvents and never reach a slot.
     * LiveData.value may only be set on the main thread, so every path here must run there.
     */
    fun onGiftBroadcast(event: GiftBroadcastInfoEvent) {
        val giftInfo = event.getmBroInfo()?.giftInfo
        val desc = giftInfo?.desc
        val svga: String? = desc?.optString("svga")
        if (giftInfo?.type == 1 || !FP.empty(svga)) {
            broadcastEvents.value = event
        } else {
            dispatchGift(event)
        }
    }

    fun dispatchGift(event: GiftBroadcastInfoEvent) {
        val broInfo = event.getmBroInfo()
        // Compares the sender with the logged-in account to choose the self queue or the others
        // queue.
        val self = tv.athena.auth.api.AccountProvider.uid == broInfo.senderuid
        val giftAmount = GiftUtil.instance.getPriceAmount(broInfo.giftInfo) * broInfo.count
        val level = findLevel(broInfo.giftInfo.effectList, giftAmount)

        // These maps are keyed only by level, so a later gift with a different effect list
        // overwrites values an earlier gift relied on.
        recordDisplayTimes(broInfo.giftInfo.effectList)
        recordEffectUrls(broInfo.giftInfo.effectList)
        val queueItem = newQueueItem(level, broInfo)
        // A busy slot showing the same sender, count, prop and level absorbs this gift as a combo
        // instead of queueing it.
        val runnings = findMatchingItem(broInfo.senderuid,broInfo.count ,broInfo.propsId,level)
        FrameworkLog.logError("StreamLightViewModel", "runnings1:$runnings")
        if (runnings != null) {
            FrameworkLog.logWarning("StreamLightViewModel", "streamlight is level 1 , to updatelowPriorityTimes")
            // Combo level uses the total across hits. Price 10, count 2 and comboHits 5 give 100,
            // which may fall in a higher range than the single amount 20.
            val comboLevel = findLevel(broInfo.giftInfo.effectList, giftAmount * broInfo.giftComboInfo.comboHits)
            postCombo(runnings.pos, comboLevel, displayTimes[comboLevel] ?: 1000L, effectUrls[comboLevel] ?: "", broInfo)
        } else if (enqueue(self, queueItem)) {
            FrameworkLog.logWarning("StreamLightViewModel", "streamlight has joinQueue,to traveralStreamlight")
            dispatchQueued()
        }
    }

    /**
     * Only the first slot with this pos is touched. With release set, the slot is freed and the
     * next queued gift is tried at once.
     */
    fun onAnimationEnd(pos: Int, shouldRelease: Boolean) {
        FrameworkLog.logWarning("StreamLightViewModel", " animatioin pos:${pos},state:${shouldRelease} is end")
        items.forEachIndexed { index, item ->
            if (item.pos == pos) {
                item.releaseIf(shouldRelease)
                if (shouldRelease) {
                    dispatchQueued()
                }
                return
            }
        }
    }

    /**
     * Clears the slot's counters and key without freeing it, so it stays busy until onAnimationEnd
     * releases it.
     */
    fun resetItem(pos: Int) {
        FrameworkLog.logWarning("StreamLightViewModel", " animatioin pos:${pos}")
        items.forEachIndexed { index, item ->
            if (item.pos == pos) {
                item.reset()
                return
            }
        }
    }

    /**
     * Does nothing unless a slot is idle and a queue yields an item, and the slot is marked busy
     * only after an item is polled. postEntry sets LiveData.value, so the lock does not remove the
     * need to call this on the main thread.
     */
    @Synchronized
    fun dispatchQueued() {
        findIdleItem()?.let { item ->
            pollQueue()?.let { queueItem ->
                item.idle = false
                val broInfo = queueItem.giftBroInfo
                val giftAmount = GiftUtil.instance.getPriceAmount(broInfo.giftInfo) * broInfo.count
                val lowAmount = broInfo.giftComboInfo.comboHits * giftAmount
                // Level follows the single amount, but delay and effect follow the combo total.
                // Price 10, count 1 and hits 3 take the level for 10 and the delay and effect for
                // 30.
                val levelAmount = findLevel(broInfo.giftInfo.effectList, giftAmount)
                val levelLowAmount = findLevel(broInfo.giftInfo.effectList, lowAmount)
                item.level = levelAmount
                // count has been raised by one for each duplicate key merged in enqueueInto before
                // this item was polled.
                item.animationTimes = queueItem.count
                item.uid = broInfo.senderuid
                item.slKey = queueItem.key
                item.delayTime = displayTimes[levelLowAmount] ?: 1000L
                item.effectKey = effectUrls[levelLowAmount] ?: ""
                item.info = broInfo
                postEntry(item)
                FrameworkLog.logWarning("StreamLightViewModel", "traveralStreamlight,item:${item}")
            }
        }
    }

    private fun postEntry(item: StreamLightItem) {
        FrameworkLog.logError("StreamLightViewModel", "streamlight is start,item:${item}")
        val entry = StreamLightEntry(item.pos, item.level, item.delayTime, item.animationTimes, item.info, item.effectKey)
        FrameworkLog.logError("StreamLightViewModel", "StreamLightEvent.NORMAL,entry:${entry}")
        entryEvents.value = entry
    }

    private fun postCombo(pos: Int, level: Int, displayTime: Long, effectKey: String, info: GiftBroInfo) {
        val value = info.giftComboInfo.comboHits
        val action = StreamLightAction(pos, value, level, displayTime, effectKey)
        FrameworkLog.logError("StreamLightViewModel", "streamlight is combo,item:${action}")
        comboEvents.value = action
    }

    private fun recordDisplayTimes(effectList: List<GiftInfo.Effect>) {
        effectList.forEach { effect: GiftInfo.Effect ->
            displayTimes[effect.level] = (effect.displayTime)
        }
    }

    private fun recordEffectUrls(effectList: List<GiftInfo.Effect>) {
        effectList.forEach { effect: GiftInfo.Effect ->
            effectUrls[effect.level] = (effect.effectUrls)
        }
    }

    /**
     * Treats consecutive entries as ascending thresholds. index runs from 0 to size, and the first
     * entry whose value is at most amount and below the next entry's value wins. With values 1,
     * 100 and 500 for levels 1, 2 and 3, amount 150 gives 2. Amount 600 matches no pair, so the
     * else steps end at the last entry's level, 3. An empty or null list, or an amount of 0 or
     * less, gives 1.
     */
    private fun findLevel(effectList: List<GiftInfo.Effect>?, amount: Long): Int {
        var level = 1
        if (!effectList.isNullOrEmpty() && amount > 0) {
            loop@ for (i in (effectList.size downTo 0)) {
                // 下标从 0 递增到 size
                val index = effectList.size - i
                if (index + 1 < effectList.size) {
                    if (effectList[index].value <= amount && effectList[(index + 1)].value - 1 >= amount) {
                        level = effectList[index].level
                        break@loop
                    }
                } else if (index - 1 >= 0) {
                    level = effectList[index - 1].level
                }
            }
        }
        return level
    }

    private fun newQueueItem(pos: Int, info: GiftBroInfo): StreamLightQueueItem {
        return StreamLightQueueItem(pos, info)
    }

    /**
     * Returns the first idle slot in list order, so slot 1 is preferred over slot 2.
     */
    private fun findIdleItem(): StreamLightItem? {
        items.forEachIndexed { index, item ->
            if (item.idle) {
                FrameworkLog.logError("StreamLightViewModel", "$index idleStreamlightGroove")
                item.pos = index + 1
                return item
            }
        }
        return null
    }

    private fun findMatchingItem(fromUid: Long,count:Int,propsId:Int, level: Int): StreamLightItem? {
        // Idle slots never match, so combos attach only to a slot that is currently showing.
        return items.find {
            !it.idle && it.uid == fromUid && it.level == level&& it.info?.count == count&& it.info?.propsId == propsId
        }
    }

    private fun enqueue(self: Boolean, itemInfo: StreamLightQueueItem?): Boolean {
        if (itemInfo == null) return false
        enqueueInto(self, itemInfo)
        return true
    }

    private fun enqueueInto(self: Boolean, itemInfo: StreamLightQueueItem) {
        val key = itemInfo.key
        var rawQueue = comboByKey
        var queue = comboQueue
        if (self) {
            rawQueue = pendingByKey
            queue = pendingQueue
        }
        // A new key is appended, and the whole list is re-sorted by the queue item's natural
        // order.
        if (!rawQueue.containsKey(key)) {
            rawQueue.put(key, itemInfo)
            queue.add(itemInfo)
            queue.sort()
            FrameworkLog.logError("StreamLightViewModel", "queue:$queue")
        } else {
            // A repeated key replaces the stored item with the new one, carrying count + 1, at the
            // old item's list position and without re-sorting.
            val item = rawQueue[key]!!
            itemInfo.count = item.count + 1
            rawQueue[key] = itemInfo
            queue[queue.indexOf(item)] = itemInfo
        }
    }

    /**
     * The self queue is tried first, and the others queue is used only when that yields nothing.
     */
    private fun pollQueue(): StreamLightQueueItem? {
        var target: StreamLightQueueItem? = null
        if (pendingByKey.isNotEmpty()) {
            target = pollFrom(pendingByKey, pendingQueue)
        }

        if (comboByKey.isNotEmpty() && target == null) {
            target = pollFrom(comboByKey, comboQueue)
        }
        return target
    }

    private fun pollFrom(map: HashMap<String, StreamLightQueueItem>, queue: LinkedList<StreamLightQueueItem>): StreamLightQueueItem? {
        if (queue.size > 0) {
            // Removes the head and drops its key, so the same key can later be enqueued as a fresh
            // item.
            val poll = queue.removeAt(0)
            if (map.containsKey(poll.key)) {
                map.remove(poll.key)
            }
            return poll
        }
        return null
    }
}
