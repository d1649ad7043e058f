/*
 * Rx consumer that records a statistics event for every user info card click and ignores the
 * event's contents.
 */
package com.im.hide.ui

import com.im.hide.event.UserInfoCardClickEvent
import com.im.hide.utils.EventStatistics
import io.reactivex.functions.Consumer

internal object UserInfoCardClickConsumer : Consumer<UserInfoCardClickEvent> {
    override fun accept(event: UserInfoCardClickEvent) {
        EventStatistics.onUserInfoCardClick()
    }
}
