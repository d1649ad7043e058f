/*
 * Hosts the anchor application screen. An EditPageFragment child fills the content area, the back
 * button finishes the activity, and the apply button opens ReviewAnchorFragment over the whole
 * activity content. isFromLogin is read from the arguments in onCreateView and passed on to the
 * review page. The activity-scoped ApplyAnchorViewModel is loaded before anything observes it, and
 * its applyEnabled LiveData drives the apply button's enabled state and background. The feedback
 * link hands off to an IFeedbackLogService found through ServiceAxis.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.login.viewmodel.ApplyAnchorViewModel
import com.dorvarex.callme.personal.R

import tv.athena.core.axis.ServiceAxis

class ApplyAnchorFragment: BaseFragment() {
    private lateinit var viewModel: ApplyAnchorViewModel

    private var isFromLogin = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val buddle: Bundle?
        if (savedInstanceState == null) {
            buddle = arguments
        } else {
            buddle = arguments
        }
        // A missing bundle or a missing key both leave isFromLogin false.
        isFromLogin = buddle?.getBoolean("isFromLogin") ?: false

        return inflater.inflate(R.layout.fragment_apply_anchor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // observeApplyEnabled reads the lateinit viewModel, so loadViewModel has to run first.
        loadViewModel()
        initContent()
        observeApplyEnabled()
    }

    private fun initContent() {
        // After recreation the child manager restores the earlier EditPageFragment, and this check
        // stops a second one being added. commitNowAllowingStateLoss adds it at once, so it is in
        // place before the rest of setup.
        if (childFragmentManager.findFragmentById(R.id.apply_content_area) == null) {
            childFragmentManager.beginTransaction()
                    .add(R.id.apply_content_area, EditPageFragment.newInstance(true))
                    .commitNowAllowingStateLoss()
        }

        view?.findViewById<ImageView>(R.id.apply_anchor_back_btn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.finish()
            }
        })

        view?.findViewById<Button>(R.id.apply_anchor_btn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                FrameworkLog.logInfo("ApplyAnchorFragment", "apply to be anchor")
                showReviewPage()
            }
        })

        view?.findViewById<TextView>(R.id.tv_apply_feedback)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openFeedback()
            }
        })
    }

    private fun loadViewModel() {
        val activity = activity ?: return
        viewModel = ViewModelProviders.of(activity).get(ApplyAnchorViewModel::class.java)
        viewModel.run {
            attemptInit(activity)
        }
    }

    private fun observeApplyEnabled() {
        viewModel.applyEnabled().observe(this, Observer {
            val enabled = it
            val btn = view?.findViewById<Button>(R.id.apply_anchor_btn)
            // true enables the button and gives it the enabled background; false disables it and
            // swaps in the disabled background.
            btn?.isEnabled = enabled
            if (enabled) {
                view?.findViewById<Button>(R.id.apply_anchor_btn)?.setBackgroundResource(R.drawable.apply_anchor_enable_btn_bg)
            } else {
                view?.findViewById<Button>(R.id.apply_anchor_btn)?.setBackgroundResource(R.drawable.apply_anchor_disable_btn_bg)
            }
        })
    }

    private fun showReviewPage() {
        // A new UploadFailCallback is registered with the view model on every click of the apply
        // button, before the review page opens.
        registerUpdateCallback()

        activity?.let {
            // The review page goes into android.R.id.content of the activity, so it covers this
            // fragment. Its back-stack entry lets Back pop it off again.
            it.supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, ReviewAnchorFragment.newInstance(isFromLogin, true), "ReviewAnchorFragment")
                    .addToBackStack("ReviewAnchorFragment")
                    .commit()
        }
    }

    private fun openFeedback() {
        activity?.let {
            val service = ServiceAxis.getService(IFeedbackLogService::class.java)
            // If the service lookup returns null, the click does nothing.
            service?.toFeedback(it, 0)
        }
    }

    companion object Factory {
        fun newInstance(fromLogin: Boolean): ApplyAnchorFragment {
            val args = Bundle()
            args.putBoolean("isFromLogin", fromLogin)
            return ApplyAnchorFragment().apply {
                arguments = args
            }
        }
    }

    private fun registerUpdateCallback() {
        viewModel.registerApplyAnchorCallback(UploadFailCallback())
    }
}
