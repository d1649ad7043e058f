package com.im.hide

import com.im.hide.event.IMLoginEvent
import io.reactivex.functions.Function

/**
 * After the last retry an open failure becomes IMLoginEvent(false).
 */
object OpenImMapper : Function<Throwable, IMLoginEvent> {
    override fun apply(t: Throwable): IMLoginEvent = IMLoginEvent(false)
}
