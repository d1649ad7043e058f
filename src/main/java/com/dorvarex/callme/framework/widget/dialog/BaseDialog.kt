package com.dorvarex.callme.framework.widget.dialog

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseDialogFragment

/**
 * DialogFragment base of the app's dialogs: shown by activity or fragment under its tag, a second
 * show while one with the same tag is added is ignored. Subclasses name themselves through any
 * of the tag/name hooks; all default to getDialogTag().
 */
open class BaseDialog : BaseDialogFragment() {

    protected open fun getDialogTag(): String = javaClass.simpleName

    protected open fun getDialogName(): String = getDialogTag()

    protected open fun getLogTag(): String = getDialogTag()

    protected open fun getTagName(): String = getDialogTag()

    protected open fun getPageName(): String = getDialogTag()

    open fun show(activity: FragmentActivity) {
        show(activity.supportFragmentManager)
    }

    /** Shows over the activity that context is; any other context shows nothing. */
    open fun show(context: Context?) {
        (context as? FragmentActivity)?.let { show(it) }
    }

    open fun show(fragment: Fragment) {
        show(fragment.childFragmentManager)
    }

    open fun show(manager: FragmentManager) {
        val tag = getDialogTag()
        if (isAdded || addPending || manager.findFragmentByTag(tag) != null) {
            LogHelper.logWarning(getLogTag(), "show ignored, already added")
            return
        }
        addPending = true
        if (manager.isStateSaved) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        } else {
            show(manager, tag)
        }
    }

    /** From show until the add runs, when neither isAdded nor the tag lookup sees the dialog yet. */
    private var addPending = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        addPending = false
    }

    val isShowing: Boolean
        get() = isDialogShowing()

    private var processDialog: LoadingDialog? = null

    /** A loading dialog over this one while work such as a payment runs. */
    fun showProcessDialog() {
        val dialog = processDialog ?: LoadingDialog.Builder().canceledOnTouchOutside(false).build()
        processDialog = dialog
        if (!dialog.isShowing) dialog.show(this)
    }

    fun dismissProcessDialog() {
        processDialog?.dismiss()
    }
}
