/*
 * Shows a waiting screen for an anchor review, with the account uid and a back button. newInstance
 * stores two flags in the arguments, and onCreateView reads them back. setupViews then applies
 * them: isFromApplyAnchor pushes the back button below the status bar, and isFromLogin makes back
 * need a second press within 2000 ms to finish the activity. ImmersionBar gives the status and
 * navigation bars the theme color.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.ScreenUtil
import com.dorvarex.callme.personal.R
import com.gyf.immersionbar.ImmersionBar
import tv.athena.auth.api.AccountProvider
import tv.athena.util.toast.ToastUtil

class ReviewAnchorFragment : BaseImmersionFragment() {

    private var isFromLogin = false
    private var isFromApplyAnchor = false
    /**
     * Time in milliseconds of the last first press; starting at 0 means the first press always
     * passes the 2000 ms threshold.
     */
    private var lastBackPressTime = 0L

    companion object {
        fun newInstance(isFromLogin: Boolean, isFromApplyAnchor: Boolean = false): ReviewAnchorFragment {
            val fragment = ReviewAnchorFragment()
            fragment.arguments = Bundle().apply {
                putBoolean("isFromLogin", isFromLogin)
                putBoolean("isFromApplyAnchor", isFromApplyAnchor)
            }
            return fragment
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // The status bar font is dark only when BasicConfig.instance.isVerbose is true.
        ImmersionBar.with(this)
            .navigationBarColor(R.color.color_theme)
            .statusBarColor(R.color.color_theme)
            .fitsSystemWindows(true)
            .statusBarDarkFont(BasicConfig.instance.isVerbose)
            .init()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Flags are read from the arguments. A missing key reads as false.
        val bundle = arguments
        isFromLogin = bundle?.getBoolean("isFromLogin") ?: false
        isFromApplyAnchor = bundle?.getBoolean("isFromApplyAnchor") ?: false
        return inflater.inflate(R.layout.fragment_review_anchor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {
        if (isFromApplyAnchor) {
            val params = (requireView().findViewById<ImageView>(R.id.review_anchor_backbtn).layoutParams as ViewGroup.MarginLayoutParams).apply {
                // The top margin becomes the status bar height, moving the button below the bar.
                topMargin = ScreenUtil.readStatusBarHeight(context!!)
            }
            requireView().findViewById<ImageView>(R.id.review_anchor_backbtn).layoutParams = params
        }
        requireView().findViewById<ImageView>(R.id.review_anchor_backbtn).setOnClickListener {
            // Coming from login, a second click within 2 seconds closes the activity
            if (isFromLogin) {
                val currentTime = System.currentTimeMillis()
                // With a first press at 10000, a press at 11500 (difference 1500) finishes the
                // activity; a press at 12500 (difference 2500) shows the toast again and restarts
                // the window.
                if (currentTime - lastBackPressTime > 2000) {
                    LogHelper.logInfo("ReviewAnchorFragment", "first click")
                    ToastUtil.showToast(R.string.exit_app_or_not)
                    lastBackPressTime = currentTime
                } else {
                    LogHelper.logInfo("ReviewAnchorFragment", "second click")
                    activity?.finish()
                }
            } else {
                activity?.finish()
            }
        }

        // The uid is read once during setup and is not refreshed afterwards.
        requireView().findViewById<TextView>(R.id.uIDTv).text = "UID: ${AccountProvider.uid}"
    }
}
