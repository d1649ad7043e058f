/*
 * Rx consumer for list avatar click events whose accept ignores every event.
 */
package com.im.hide.ui

import com.im.hide.event.ListAvatarClickEvent
import io.reactivex.functions.Consumer

internal object ListAvatarClickConsumer : Consumer<ListAvatarClickEvent> {
    override fun accept(event: ListAvatarClickEvent) {
    }
}
