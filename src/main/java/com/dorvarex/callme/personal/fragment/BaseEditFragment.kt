package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.View
import com.dorvarex.callme.framework.platform.BaseImmersionFragment

/**
 * Base of the full-screen edit pages. A page added over the activity's content, under the status
 * bar, asks for a top margin (setFixPlaceToStatusBarProblem); onDataReady is called once the view exists.
 */
abstract class BaseEditFragment : BaseImmersionFragment() {

    private var fixPlaceToStatusBarProblem = false

    fun setFixPlaceToStatusBarProblem(fix: Boolean) {
        fixPlaceToStatusBarProblem = fix
    }

    fun isFixPlaceToStatusBarProblem(): Boolean = fixPlaceToStatusBarProblem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { fixPlaceToStatusBarProblem = it.getBoolean(KEY_FIX_PLACE_TO_STATUS_BAR, fixPlaceToStatusBarProblem) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_FIX_PLACE_TO_STATUS_BAR, fixPlaceToStatusBarProblem)
    }

    /** Called once the edit is saved: the page closes. */
    open fun onUpdateSuccess() {
        activity?.onBackPressed()
    }

    open fun onDataReady() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onDataReady()
    }

    companion object {
        private const val KEY_FIX_PLACE_TO_STATUS_BAR = "fix_place_to_status_bar_problem"
    }
}
