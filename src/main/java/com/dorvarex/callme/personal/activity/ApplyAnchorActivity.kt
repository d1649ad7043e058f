/*
 * Hosts the anchor application flow: either the form for applying or the review-status view,
 * chosen by a flag in the launching intent. The from-login flag is passed to whichever fragment is
 * shown, and it also changes back handling. When this screen was reached from login and at most
 * one fragment is attached, back needs two presses within two seconds before the screen finishes.
 */
package com.dorvarex.callme.personal.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.log.FrameworkLog.logInfo
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.ApplyAnchorFragment
import com.dorvarex.callme.personal.fragment.ReviewAnchorFragment
import tv.athena.util.ToastUtils.ToastUtil

class ApplyAnchorActivity : BaseActivity() {
    companion object {

        /**
         * 跳转到申请主播界面
         * @param isToApplyAnchor 是否跳转到申请界面，true：申请，false：查看审核详情
         * @param isFromLogin 是否从登录界面跳转而来
         */
        fun start(
            context: Context,
            isToApplyAnchor: Boolean,
            isFromLogin: Boolean,
            clearTask: Boolean
        ) {
            val intent = Intent(context, ApplyAnchorActivity::class.java).apply {
                putExtra("isToApplyAnchor", isToApplyAnchor)
                putExtra("isFromLogin", isFromLogin)
                // With clearTask the flags are assigned rather than added, so any flags set
                // earlier on this intent are replaced, and the screen starts in a fresh task with
                // the old one cleared.
                if (clearTask){
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }
            // A non-Activity context has no task to launch into, so NEW_TASK is needed; it is
            // added on top of any clearTask flags.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var fromLogin: Boolean = false
    /**
     * Time of the last back press that showed the exit prompt, in milliseconds; starting at 0
     * makes the first press always show the prompt.
     */
    private var lastBackPressTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logInfo("ApplyAnchorActivity", "hasAnchor info: ${false}")
        fromLogin = intent.getBooleanExtra("isFromLogin", false)
        if (intent.getBooleanExtra("isToApplyAnchor", false)) {
            supportFragmentManager
                .beginTransaction()
                .add(
                    android.R.id.content,
                    ApplyAnchorFragment.newInstance(fromLogin),
                    "ApplyAnchorFragment"
                )
                .commit()
        } else {
            supportFragmentManager
                .beginTransaction()
                .add(
                    android.R.id.content,
                    ReviewAnchorFragment.newInstance(fromLogin),
                    "ReviewAnchorFragment"
                )
                .commit()
        }
    }

    override fun onBackPressed() {
        if (fromLogin) {
            // With more than one attached fragment, back goes to the default handling instead of
            // the exit prompt.
            if (supportFragmentManager.fragments.size > 1) {
                super.onBackPressed()
            } else {
                val now = System.currentTimeMillis()
                // Example: a press at 10000 ms shows the toast and records 10000. A press at 11500
                // is 1500 ms later and finishes, while one at 12500 is 2500 ms later and shows the
                // toast again.
                if (now - lastBackPressTime > 2000) {
                    logInfo("ApplyAnchorActivity", "first click")
                    ToastUtil.show(R.string.exit_app_or_not)
                    lastBackPressTime = now
                } else {
                    logInfo("ApplyAnchorActivity", "second click")
                    finish()
                }
            }
        } else {
            super.onBackPressed()
        }
    }
}
