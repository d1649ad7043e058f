/*
 * Receives a stream's errors and discards each one without rethrowing or logging.
 */
package com.dorvarex.hostclient.home

import io.reactivex.functions.Consumer

internal object ErrorIgnoreConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }

}
