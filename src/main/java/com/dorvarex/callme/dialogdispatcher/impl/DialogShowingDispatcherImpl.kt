/*
 * Implements the dialog dispatcher by routing each call to a DialogShowingViewModel scoped to the
 * given activity, which holds that activity's queue of dialog delegates. On first use for an
 * activity instance, obtainViewModel fetches the view model from the activity's ViewModel store,
 * caches it, and registers a lifecycle observer. That observer drops the cache entry on destroy
 * and triggers dispatch on each start, so queued dialogs get another chance to show whenever the
 * activity becomes visible again.
 */
package com.dorvarex.callme.dialogdispatcher.impl

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.dialogdispatcher.IDialogDelegate
import com.dorvarex.callme.dialogdispatcher.IDialogShowingDispatcher
import com.dorvarex.callme.dialogdispatcher.viewmodel.DialogShowingViewModel
import com.dorvarex.callme.framework.log.LogHelper
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IDialogShowingDispatcher::class)
class DialogShowingDispatcherImpl : IDialogShowingDispatcher {

    /**
     * Keyed by the activity class's simple name plus the instance's identity hash, so each live
     * activity instance has its own entry while it is cached.
     */
    private val viewModels = mutableMapOf<String, DialogShowingViewModel>()


    override fun dispatchShowNow(activity: FragmentActivity) {
        obtainViewModel(activity).dispatch()
    }

    override fun addDialogDelegate(activity: FragmentActivity, dialogDelegate: IDialogDelegate, dispatchShowNowIfAtQueueHead: Boolean) {
        obtainViewModel(activity).addDelegate(dialogDelegate, dispatchShowNowIfAtQueueHead)
    }

    override fun addUnicastDialogDelegate(activity: FragmentActivity, dialogDelegate: IDialogDelegate) {
        obtainViewModel(activity).enqueueDelegate(dialogDelegate)
    }

    override fun removeDialogDelegate(activity: FragmentActivity, dialogName: String) {
        obtainViewModel(activity).removeDelegateByName(dialogName)
    }

    private fun obtainViewModel(activity: FragmentActivity): DialogShowingViewModel {
        // For example, a MainActivity instance with identity hash 0x1a2b3c gives the key
        // "MainActivity@1a2b3c"; a recreated instance gets a new key and so a fresh observer.
        val activityName = activity.javaClass.simpleName + "@" + Integer.toHexString(System.identityHashCode(activity))
        var viewModel = viewModels[activityName]
        if (viewModel == null) {
            // If the activity's store already holds a view model, it is returned, so a recreated
            // activity can get the same queue back under its new key.
            viewModel = ViewModelProviders.of(activity).get(DialogShowingViewModel::class.java)
            viewModels[activityName] = viewModel

            // Activity 销毁时移除缓存的 ViewModel，onStart 时重新分发
            activity.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    LogHelper.logError(TAG, "$activityName onDestroy")
                    // Only the cache entry is removed; the view model's own lifetime is left to
                    // the activity's ViewModel store.
                    viewModels[activityName]?.let {
                        viewModels.remove(activityName)
                    }
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                fun onStart() {
                    LogHelper.logError(TAG, "$activityName onStart")
                    // Does nothing once the entry has been removed on destroy.
                    viewModels[activityName]?.dispatch()
                }
            })
        }
        return viewModel
    }

    companion object {
        private const val TAG = "DialogShowingDispatcher"
    }
}
