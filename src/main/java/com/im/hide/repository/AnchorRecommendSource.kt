/*
 * Emits the Boolean that the user-list service passes to its anchorRecommendUserCard callback,
 * logging it first. If the service is not registered, nothing is emitted.
 */
package com.im.hide.repository

import com.dorvarex.callme.framework.log.FrameworkLog.LogHelper
import com.dorvarex.callme.personal.api.IInUserListService
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import tv.athena.core.axis.ServiceAxis

internal object AnchorRecommendSource : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        val service = ServiceAxis.getService(IInUserListService::class.java)
        // Each callback invocation produces one onNext.
        service?.anchorRecommendUserCard {
            LogHelper.logError("ChatRepository", "anchorRecommendUserCard => ${it}")
            emitter.onNext(it)
        }
    }
}
