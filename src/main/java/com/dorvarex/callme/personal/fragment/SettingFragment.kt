/*
 * Settings screen that inflates fragment_setting, wires the title back arrow, the update,
 * agreement and logout rows, and shows the app version name. The agreement opens as a fragment
 * added over android.R.id.content and placed on the back stack, so back removes it. Each of the
 * three rows logs its tap before acting. Service calls are skipped when ServiceAxis returns no
 * implementation.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.update.IUpdateService
import kotlinx.android.synthetic.main.fragment_setting.*
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.StringUtil

/**
 * description ：设置页面
 */
class SettingFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This runs after inflation because the synthetic view accessors used below look views up
        // in the fragment's created view.
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // Back in the title acts like the system back key of the host activity.
        title.setBackListener(object: CommonTitleView.BackListener {
            override fun onBackPress() {
                activity?.onBackPressed()
            }
        })

        person_update_item_btn.setOnClickListener {
            LogHelper.logInfo("SettingFragment", "person_update_item_btn")
            // Without a registered IUpdateService, the tap only logs.
            ServiceAxis.getService(IUpdateService::class.java)?.let {
                it.checkUpdateNormal(activity)
            }
        }

        person_agreement_item_btn.setOnClickListener {
            LogHelper.logInfo("SettingFragment", "person_agreement_item_btn")
            openAgreement()
        }

        person_logout_item_btn.setOnClickListener {
            LogHelper.logInfo("SettingFragment", "person_logout_item_btn")
            // The order matters: the session ends first, then the SMS login screen starts, then
            // finishAffinity closes this activity and those below it in the task with the same
            // affinity, so back cannot return to the signed-in screens.
            ServiceAxis.getService(ILoginService::class.java)?.let {
                it.logOut()
            }
            activity?.let { currentActivity ->
                ServiceAxis.getService(ILoginService::class.java)?.let {
                    it.toSmsLoginActivity(currentActivity)
                }
                currentActivity.finishAffinity()
            }
        }

        // The version name is set once per view creation, read through the application context.
        person_current_version.text = StringUtil.getVersionName(BasicConfig.appContext)
    }

    /**
     * 打开协议
     */
    private fun openAgreement() {
        // 增加协议协议
        activity?.supportFragmentManager
                ?.beginTransaction()
                ?.add(android.R.id.content, AgreementFragment.createInstance(), "AgreementFragment")
                ?.addToBackStack("AgreementFragment")
                ?.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
