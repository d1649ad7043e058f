package com.im.hide

import com.hummer.im.HMR
import com.im.hide.event.IMLoginEvent
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Opens the IM session of uid in region; OpenImCompletion emits the result.
 */
class OpenImObservable(private val uid: Long, private val region: String) : ObservableOnSubscribe<IMLoginEvent> {
    override fun subscribe(emitter: ObservableEmitter<IMLoginEvent>) {
        HMR.open(uid, region, OpenImCompletion(emitter))
    }
}
