/*
 * A base dialog fragment that disposes its collected subscriptions in onDestroy, converts dp
 * values to pixels, and dismisses the dialog without throwing on fragment state.
 */
package com.dorvarex.callme.framework.platform

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.fragment.app.DialogFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseDialogFragment : DialogFragment() {

    companion object {
        private const val TAG = "BaseDialogFragment"
    }

    private var disposables: CompositeDisposable? = null

    private fun clearDisposables() {
        disposables?.dispose()
    }


    open fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    /**
     * Before the fragment is attached, activity is null and this cast throws.
     */
    fun dpToPx(dp: Float) = dpToPx(dp, activity as Activity)

    fun dpToPx(dp: Float, context: Context): Int {
        val resources: Resources = context.resources
        val metrics: DisplayMetrics = resources.displayMetrics
        // The result is truncated, not rounded. For example, 15dp at density 1.5 is 22.5 and
        // returns 22.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
    }

    open fun isDialogShowing(): Boolean {
        return dialog != null && dialog?.isShowing == true
    }

    override fun onDestroy() {
        clearDisposables()
        super.onDestroy()
    }

    /**
     * Does nothing when the fragment is not added. It uses the state-loss variant so a call after
     * onSaveInstanceState does not throw, and any other exception is logged and swallowed.
     */
    override fun dismiss() {
        try {
            if (!isAdded) {
                return
            }
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            tv.athena.klog.api.KLog.error(TAG, "dismiss error", e)
        }
    }
}
