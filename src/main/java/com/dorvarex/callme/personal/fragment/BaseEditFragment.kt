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

    /** Called once the edit is saved: the page closes. */
    open fun onUpdateSuccess() {
        activity?.onBackPressed()
    }

    open fun onDataReady() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onDataReady()
    }

}
