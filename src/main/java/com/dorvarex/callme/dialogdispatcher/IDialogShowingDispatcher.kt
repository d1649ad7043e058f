package com.dorvarex.callme.dialogdispatcher

import androidx.fragment.app.FragmentActivity

/**
 * Every call takes the activity, and the implementation creates that activity's queue on first
 * use, so callers need no separate setup step before adding delegates.
 */
interface IDialogShowingDispatcher {

    /**
     * 分派显示
     * @param activity FragmentActivity
     */
    fun dispatchShowNow(activity: FragmentActivity)

    /**
     * 添加Dialog委托
     *
     * @param activity 要添加委托的目标Activity
     * @param dialogDelegate Dialog委托
     * @param dispatchShowNowIfAtQueueHead 如果入队到队列头时立即分发展示
     */
    fun addDialogDelegate(activity: FragmentActivity, dialogDelegate: IDialogDelegate, dispatchShowNowIfAtQueueHead: Boolean = false)

    /**
     * 增加个只保证被加入队列，不会立即被递归触发的委托
     * @param activity FragmentActivity
     * @param dialogDelegate IDialogDelegate
     */
    fun addUnicastDialogDelegate(activity: FragmentActivity, dialogDelegate: IDialogDelegate)

    /**
     * 移除Dialog委托
     *
     * @param activity 要移除委托的目标Activity
     * @param dialogName Dialog委托名
     */
    fun removeDialogDelegate(activity: FragmentActivity, dialogName: String)

    /** Queues the dialog and shows it at once when it is at the head of the queue. */
    fun show(activity: FragmentActivity, dialogDelegate: IDialogDelegate) =
        addDialogDelegate(activity, dialogDelegate, true)

    /** Same as show. */
    fun dispatchShowDialog(activity: FragmentActivity, dialogDelegate: IDialogDelegate) =
        show(activity, dialogDelegate)
}
