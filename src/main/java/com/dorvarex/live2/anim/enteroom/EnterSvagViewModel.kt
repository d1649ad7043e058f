/*
 * Queues incoming room-entry effect events and hands them to registered listeners one at a time.
 * Events arrive through an RxBus subscription on the main thread. Those with a non-empty
 * enter-room effect are wrapped with a priority and inserted, and the queue is then re-sorted so
 * higher priority comes first. The canShowNext flag gates popping: the player clears it while an
 * effect plays, then sets it again and calls popBigGiftQueue when playback ends or fails.
 * onCleared drops the listeners and disposes the subscription.
 */
package com.dorvarex.live2.anim.enteroom

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.live2.bean.MultiEnterEffectVO
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Collections
import java.util.LinkedList
import tv.athena.auth.api.AccountProvider
import tv.athena.core.sly.ComponentRegistry

class EnterSvagViewModel(application: Application) : AndroidViewModel(application) {

    companion object {

        private val TAG = EnterSvagViewModel::class.java.simpleName

    }

    /**
     * Kept sorted by SVGABean's descending priority after every add, and removed only from index
     * 0, so the head is always the next effect to hand out.
     */
    private val svgaQueue = Collections.synchronizedList(LinkedList<SVGABean<Any>>())

    private var canShowNext = true

    private val listeners = mutableListOf<(SVGABean<Any>) -> Unit>()

    fun addListener(function: (SVGABean<Any>) -> Unit) {
        listeners.add(function)
    }

    fun setCanShowNext(canShow: Boolean) {
        this.canShowNext = canShow
    }

    /**
     * Subscribed while the view model is constructed, so events can queue before any listener is
     * added.
     */
    private var eventDisposable: Disposable? = RxBus.getDefault().observe(MultiEnterEffectVO::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<MultiEnterEffectVO> {
                override fun accept(t: MultiEnterEffectVO) {
                    handleEvent(t)
                }

                fun handleEvent(t: MultiEnterEffectVO) {
                    onEnterEffectEvent(t)
                }
            })

    private fun enqueueSvga(bean: SVGABean<Any>) {
        svgaQueue.add(bean)
        // List sorting on the JVM is stable, so equal priorities keep their arrival order.
        svgaQueue.sort()
        FrameworkLog.LogHelper.logError(TAG, "putBigGiftQueueEnd,size:${svgaQueue.size},currentInfo:$bean,list:$svgaQueue")

    }

    fun popBigGiftQueue() {
        FrameworkLog.LogHelper.logError(TAG, "popBigGiftQueue,size:${svgaQueue.size},canShowNext:$canShowNext")
        // Does nothing on an empty queue or while an effect is playing. Otherwise it removes the
        // head and passes it to every listener.
        if (svgaQueue.size > 0 && canShowNext) {
            val svgaGift = svgaQueue.removeAt(0)
            listeners.forEach { listener ->
                listener.invoke(svgaGift)
            }
        }
    }

    private fun onEnterEffectEvent(userInfoVo: MultiEnterEffectVO) {
        FrameworkLog.LogHelper.logWarning(TAG, "onEnterEffectEvent userInfoVo = $userInfoVo")
        val svga = userInfoVo.privilegeVo?.getEnterRoomEffect()
        // Events whose privilege has no enter-room effect are ignored entirely.
        if (!TextUtils.isEmpty(svga)) {
            // 自己进场的特效优先级更高
            if (userInfoVo.uid == AccountProvider.uid) {
                // The local user's entry gets priority 550 against 50 for others, so it moves
                // ahead of every waiting entry from someone else.
                enqueueSvga(SVGABean(550, userInfoVo))
            } else {
                enqueueSvga(SVGABean(50, userInfoVo))
            }
            if (canShowNext) {
                popBigGiftQueue()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        ComponentRegistry.unregister(this)
        listeners.clear()
        eventDisposable?.dispose()
    }
}
