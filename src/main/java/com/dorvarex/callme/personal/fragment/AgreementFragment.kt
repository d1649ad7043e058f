/*
 * Shows a screen of five agreement items. The order-learning item logs a tap and opens
 * OrderLearningFragment over the activity, and the other four items only log a tap. Listeners are
 * attached in onViewCreated, once the inflated view exists.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseFragment

class AgreementFragment : BaseFragment() {

    /**
     * createInstance passes no arguments, so the fragment keeps no Bundle state and a rebuilt
     * instance starts out the same.
     */
    companion object Factory {
        fun createInstance(): AgreementFragment {
            return AgreementFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(com.dorvarex.callme.personal.R.layout.fragment_agreement, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindClickListeners()
    }

    /**
     * This must run after onCreateView has returned a view, because requireView throws before
     * that; calling it from onViewCreated meets that rule.
     */
    private fun bindClickListeners() {

        requireView().findViewById<View>(com.dorvarex.callme.personal.R.id.order_learning_item_btn)
                .setOnClickListener{
                    FrameworkLog.logInfo("AgreementFragment", "order_learning_item_btn")
                    // This tap is the only one that navigates; the other four listeners below only
                    // write a log line.
                    openOrderLearning()
                }

        requireView().findViewById<View>(com.dorvarex.callme.personal.R.id.salary_settlement_item_btn)
                .setOnClickListener(SalarySettlementClickListener)

        requireView().findViewById<View>(com.dorvarex.callme.personal.R.id.app_permission_item_btn)
                .setOnClickListener(AppPermissionClickListener)

        requireView().findViewById<View>(com.dorvarex.callme.personal.R.id.etiquette_item_btn)
                .setOnClickListener(EtiquetteClickListener)

        requireView().findViewById<View>(com.dorvarex.callme.personal.R.id.requirements_service_item_btn)
                .setOnClickListener(RequirementsServiceClickListener)
    }

    private fun openOrderLearning() {
        // If the fragment is no longer attached to an activity, the tap is ignored rather than
        // failing.
        val activity = activity ?: return
        // add keeps AgreementFragment in place under the new fragment in the activity's root
        // content container. The back-stack entry lets a back press remove OrderLearningFragment
        // and show this screen again. The same string serves as the tag and the back-stack name.
        activity.supportFragmentManager.beginTransaction()
                .add(
                        android.R.id.content,
                        OrderLearningFragment.newInstance(),
                        "OrderLearningFragment"
                )
                .addToBackStack("OrderLearningFragment")
                .commit()
    }

    /**
     * This listener and the three below are singleton objects shared by every instance of the
     * fragment. They hold no reference to a fragment or view, so they cannot keep a destroyed view
     * alive.
     */
    private object SalarySettlementClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            FrameworkLog.logInfo("AgreementFragment", "salary_settlement_item_btn")
        }
    }

    private object AppPermissionClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            FrameworkLog.logInfo("AgreementFragment", "app_permission_item_btn")
        }
    }

    private object EtiquetteClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            FrameworkLog.logInfo("AgreementFragment", "etiquette_item_btn")
        }
    }

    private object RequirementsServiceClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            FrameworkLog.logInfo("AgreementFragment","requirements_service_item_btn")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
