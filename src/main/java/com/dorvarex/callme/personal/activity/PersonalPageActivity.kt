/*
 * Hosts one of three personal-page fragments in the window's content view: an edit page when
 * opened through startEditPage, otherwise the signed-in user's own page or another user's page,
 * chosen by comparing the passed uid with the current account uid. Both start helpers add
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, which Android requires to start an
 * activity outside an existing task. onActivityResult watches one request and result code pair and
 * then asks the guest client service whether to show a recommendation dialog.
 */
package com.dorvarex.callme.personal.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.EditPageFragment
import com.dorvarex.callme.personal.fragment.OtherHomePageFragment
import com.dorvarex.callme.personal.fragment.SelfHomePageFragment
import com.dorvarex.guestclient.IGuestClientService
import com.gyf.immersionbar.ImmersionBar
import tv.athena.auth.api.AccountProvider
import tv.athena.core.axis.ServiceAxis

class PersonalPageActivity: BaseActivity() {

    companion object {
        fun startWithUid(context: Context, uid: Long, from: Int?) {
            FrameworkLog.logWarning("PersonalPageActivity", "startAction PersonalPageActivity")
            val action = Intent(context, PersonalPageActivity::class.java)
            if (context !is Activity) {
                action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            action.putExtra("key_uid", uid)
            // from may be null; onCreate reads this key with getIntExtra and a default of 0.
            action.putExtra("key_from", from)
            context.startActivity(action)
        }

        fun startEditPage(context: Context) {
            val intent = Intent(context, PersonalPageActivity::class.java)
            intent.putExtra("editPage", true)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        window?.setBackgroundDrawable(null)

        val editPage = intent.getBooleanExtra("editPage", false)
        if (editPage) {
            val immersionBar = ImmersionBar.with(this)
            ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init()
            immersionBar.init()
            // Only a fresh start adds the fragment; after recreation the fragment manager restores
            // the one already added, so adding again would stack a second copy.
            if (savedInstanceState == null) supportFragmentManager
                .beginTransaction()
                .add(android.R.id.content, EditPageFragment.newInstance(), "EditPageFragment")
                .commit()
        } else if (savedInstanceState == null) {
            val uid = intent.getLongExtra("key_uid", 0L)
            // A missing key_uid reads as 0, so it gets SelfHomePageFragment only if the account
            // uid is also 0 and OtherHomePageFragment otherwise.
            val isMine = uid == AccountProvider.uid
            val from = intent.getIntExtra("key_from", 0)
            if (isMine) {
                supportFragmentManager
                    .beginTransaction()
                    .add(android.R.id.content, SelfHomePageFragment.newInstance(uid), "SelfHomePageFragment")
                    .commit()
            } else {
                supportFragmentManager
                    .beginTransaction()
                    .add(android.R.id.content, OtherHomePageFragment.newInstance(uid, from), "OtherHomePageFragment")
                    .commit()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5821 && resultCode == 5822) {
            // A missing data intent or extra gives uid 0, which is still passed on; if getService
            // returns null, nothing runs.
            val uid = data?.getLongExtra("key_recommend_anchor_uid", 0L) ?: 0L
            ServiceAxis.getService(IGuestClientService::class.java)?.checkShowRecommendDialog(this, uid)
        }
    }

}
