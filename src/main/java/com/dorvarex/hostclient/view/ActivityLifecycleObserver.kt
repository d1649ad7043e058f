/*
 * Ties a floating window to an Activity's lifecycle: its rotate animator runs only while the
 * Activity is resumed. On destroy the window is hidden and unregistered from ComponentRegistry.
 */
package com.dorvarex.hostclient.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import tv.athena.core.sly.ComponentRegistry

/**
 * DESC：监听Activity生命周期,控制浮窗动画并在销毁时释放浮窗
 */
internal class ActivityLifecycleObserver(private val floatingWindow: MatchFoldFloatingWindow) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // A null animator means there is nothing to start, and the isRunning check keeps resume
        // from starting an animator already in motion.
        floatingWindow.getRotateAnimator()?.run {
            if (!isRunning) {
                start()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        floatingWindow.getRotateAnimator()?.run {
            if (isRunning) {
                cancel()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        floatingWindow.hide()
        ComponentRegistry.unregister(floatingWindow)
    }
}
