package com.selnovel.live.gift.svgagift

import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import java.util.LinkedList

/**
 * Queue of gift broadcasts waiting for the full-screen player. `loading` is true while the player
 * is free; the player takes the next broadcast when it becomes free.
 */
class SVGAGiftViewModel {
    private val pending = LinkedList<GiftBroadcastInfoEvent>()
    private var loading = true
    private var onNext: ((GiftBroadcastInfoEvent) -> Unit)? = null

    fun setOnNextListener(listener: ((GiftBroadcastInfoEvent) -> Unit)?) {
        onNext = listener
    }

    fun onGiftBroadcast(event: GiftBroadcastInfoEvent) {
        pending.add(event)
        playNextIfFree()
    }

    fun setLoading(free: Boolean) {
        loading = free
        playNextIfFree()
    }

    fun hasPending(): Boolean = pending.isNotEmpty()

    fun release() {
        pending.clear()
        onNext = null
        loading = true
    }

    private fun playNextIfFree() {
        val listener = onNext ?: return
        if (!loading || pending.isEmpty()) return
        loading = false
        listener(pending.poll())
    }
}
