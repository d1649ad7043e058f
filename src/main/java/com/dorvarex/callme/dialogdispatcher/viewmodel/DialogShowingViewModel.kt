/*
 * Queues dialog delegates, keeps them ordered by configured priority and treats at most one as
 * showing. addDelegate and enqueueDelegate may call dispatch, which walks the queue from its head,
 * asking each delegate's shouldShow stream whether to appear and dropping those that decline, fail
 * or stay silent too long. The first delegate that answers true becomes currentDialogName, which
 * blocks further dispatch until removeDelegateByName clears it and dispatch is called again.
 * isDispatching and currentDialogName together prevent a second walk from starting.
 */
package com.dorvarex.callme.dialogdispatcher.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import com.dorvarex.callme.dialogdispatcher.IDialogDelegate
import com.dorvarex.callme.dialogdispatcher.interfaces.IPriorityReader
import com.dorvarex.callme.framework.FrameworkLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class DialogShowingViewModel: ViewModel() {
    companion object {
        private const val TAG = "DialogShowingViewModel"
    }

    /**
     * Re-sorted ascending by priority after each insert, so first() holds the smallest number,
     * which is the highest priority.
     */
    private val dialogDelegatePriorityList: MutableList<IDialogDelegatePriority> by lazy { mutableListOf() }
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * True while a shouldShow answer is awaited, so dispatch cannot start a second walk.
     */
    private var isDispatching = false
        set(value) {
            FrameworkLog.LogHelper.logWarning(TAG, "isDispatching = $value")
            field = value
        }

    /**
     * Name of the dialog that answered true and counts as showing; while it is non-null, dispatch
     * returns early.
     */
    private var currentDialogName: String? = null

    fun dispatch() {
        FrameworkLog.LogHelper.logWarning(TAG, "dispatchShow ${dialogNames}")
        if (currentDialogName != null) {
            FrameworkLog.LogHelper.logError(TAG, "currentShowingDialog = $currentDialogName, skip")
            return
        }
        if (isDispatching) {
            FrameworkLog.LogHelper.logError(TAG, "isDispatching, skip.")
            return
        }

        dispatchFirstDelegate()
    }

    fun addDelegate(dialogDelegate: IDialogDelegate, shouldDispatchNow: Boolean) {
        // Duplicates are detected by dialogName, so a second delegate with the same name is
        // ignored.
        if (containsDelegate(dialogDelegate)) {
            return
        }

        val wrappedDelegate = IDialogDelegatePriority.wrap(dialogDelegate)
        dialogDelegatePriorityList.add(wrappedDelegate)
        dialogDelegatePriorityList.sortBy { it.priority }
        FrameworkLog.LogHelper.logWarning(TAG, "dialogDelegateList = $dialogNames")
        // Dispatches only when the new delegate sorted to the head; with priorities 1 and 3
        // queued, adding 2 lands second and waits.
        if (shouldDispatchNow && isFirstInQueue(wrappedDelegate)) {
            dispatch()
        }
    }

    /**
     * Unlike addDelegate, does no duplicate check by name and tries to dispatch whenever the new
     * entry lands at the head.
     */
    fun enqueueDelegate(dialogDelegate: IDialogDelegate) {
        val wrappedDelegate = IDialogDelegatePriority.wrap(dialogDelegate)
        dialogDelegatePriorityList.add(wrappedDelegate)
        dialogDelegatePriorityList.sortBy { it.priority }
        FrameworkLog.LogHelper.logWarning(TAG, "dialogDelegateList = $dialogNames")
        if (isFirstInQueue(wrappedDelegate)) {
            dispatch()
        }
    }

    private fun containsDelegate(delegate: IDialogDelegate): Boolean {
        return dialogDelegatePriorityList.find { it.dialogName == delegate.dialogName } != null
    }

    private fun isFirstInQueue(dialog: IDialogDelegatePriority): Boolean {
        return dialogDelegatePriorityList.isNotEmpty() && dialogDelegatePriorityList.first().dialogName == dialog.dialogName
    }

    private val dialogNames: List<String>
        get() {
            return dialogDelegatePriorityList.map { it.dialogName }
        }

    fun removeDelegateByName(dialogName: String) {
        val delegate = dialogDelegatePriorityList.find { it.dialogName == dialogName }
        FrameworkLog.LogHelper.logError(TAG, "removeDialogDelegateByName $dialogName, it = $delegate")
        if (delegate != null) {
            dialogDelegatePriorityList.remove(delegate)
            // Freeing the current slot does not start the next dialog; the caller must call
            // dispatch again.
            if (currentDialogName == delegate.dialogName) {
                currentDialogName = null
            }
        }

        // An empty queue resets both gates so the next added delegate can dispatch.
        if (dialogDelegatePriorityList.isEmpty()) {
            currentDialogName = null
            isDispatching = false
        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
        dialogDelegatePriorityList.clear()
    }

    private fun dispatchFirstDelegate() {
        if (dialogDelegatePriorityList.isEmpty()) {
            FrameworkLog.LogHelper.logError(TAG, "dialogDelegatePriorityList isEmpty.")
            isDispatching = false
            return
        }

        isDispatching = true
        val first = dialogDelegatePriorityList.first()

        val disposable = first.shouldShow()
            .observeOn(AndroidSchedulers.mainThread())
            .timeout(Observable.timer(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread())) {
                Observable.never<Long>()
            }
            .subscribe({ shouldShow ->
                FrameworkLog.LogHelper.logError(TAG, "${first.dialogName} should show dialog -> $shouldShow")
                // A declined dialog is dropped and the walk recurses to the new head, until one
                // answers true or the list empties.
                if (!shouldShow) {
                    removeDelegateByName(first.dialogName)
                    dispatchFirstDelegate()
                } else {
                    isDispatching = false
                    this.currentDialogName = first.dialogName
                }
            }, {
                FrameworkLog.LogHelper.log(TAG, "findFirstShouldShowDialog error at dialog ${first.dialogName} -> ${Log.getStackTraceString(it)}")
                // Errors, timeouts included, are handled like a refusal: this delegate is removed
                // and the next one is tried.
                removeDelegateByName(first.dialogName)
                isDispatching = false
                dispatchFirstDelegate()
            })
        compositeDisposable.add(disposable)
    }

    private interface IDialogDelegatePriority: IDialogDelegate {
        val priority: Int

        companion object {
            fun wrap(dialogDelegate: IDialogDelegate): IDialogDelegatePriority {
                return DialogDelegatePriorityWrapper(dialogDelegate)
            }

            class DialogDelegatePriorityWrapper(private val delegate: IDialogDelegate): IDialogDelegatePriority {
                override val priority: Int
                    get() = IPriorityReader.getReader().getPriority(dialogName)
                override val dialogName: String
                    get() = delegate.dialogName

                override fun shouldShow(): Observable<Boolean> {
                    return delegate.shouldShow()
                }
            }
        }
    }
}
