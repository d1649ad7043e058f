/*
 * When the observed lifecycle pauses, a showing floating window also ends the live room, and the
 * window is then hidden.
 */
package com.dorvarex.hostclient.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dorvarex.live.api.ILiveRoomExposed
import tv.athena.core.axis.ServiceAxis

/**
 * DESC：监听APP的生命周期（进入后台）
 *
 */
internal class AppLifecycleObserver(private val floatingWindow: MatchFoldFloatingWindow) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun appOnPause() {
        // Visibility is read before hide() runs, since hiding first would clear it.
        if(floatingWindow.isShowing()){
            ServiceAxis.getService(ILiveRoomExposed::class.java)?.finishLiveRoom(true)
        }
        // 进入后台后清除浮窗
        floatingWindow.hide()
    }
}
