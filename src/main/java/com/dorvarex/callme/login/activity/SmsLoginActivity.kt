/*
 * Hosts login in one activity that switches between a main fragment and a phone fragment, kept in
 * a map by tag. Callers open it through start or startForResult, which set a clear_task extra that
 * onCreate reads back. onCreate builds or restores both fragments and shows the saved or default
 * one. It then watches loginSuccess, and a true value ends the activity with RESULT_OK.
 */
package com.dorvarex.callme.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.fragment.LoginMainFragment
import com.dorvarex.callme.login.fragment.LoginPhoneFragment
import com.dorvarex.callme.login.viewmodel.ApplyAnchorViewModel
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import com.dorvarex.hostclient.IHostClientService
import tv.athena.auth.api.AccountProvider
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog

class SmsLoginActivity : BaseActivity() {
    companion object {
        /**
         * open the login activity
         * @param clearTask whether open login activity and close current all activity
         */
        fun start(context: Context, clearTask: Boolean = false,intent :Intent? = null) {
            // Passes no request code, so startForResult always falls back to a plain
            // startActivity.
            startForResult(context, clearTask, intent = intent)
        }
        /**
         * startActivityForResult
         */
        fun startForResult(context: Context, clearTask: Boolean = false, requestCode: Int? = null,intent: Intent?) {
            val loginIntent = Intent(context, SmsLoginActivity::class.java)
            if (clearTask) {
                // Starting a new task and clearing the old one removes every activity already in
                // that task.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            val isActivity = context is Activity
            if (!isActivity) {
                // Android requires NEW_TASK when a non-Activity context starts an activity.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if(intent != null){
                // Copies the caller's extras, which stay on this activity's intent and are later
                // handed to the host service.
                loginIntent.putExtras(intent)
            }
            // Written after the copied extras, so it overrides any clear_task the caller's intent
            // carried.
            loginIntent.putExtra("clear_task", clearTask)
            // A request code is honoured only with an Activity context; otherwise a plain start is
            // used.
            if (requestCode != null && isActivity) {
                ((context) as Activity).startActivityForResult(loginIntent, requestCode)
            } else {
                context.startActivity(loginIntent)
            }
        }
    }

    private lateinit var mViewModel: LoginViewModel
    private lateinit var applyAnchorViewModel: ApplyAnchorViewModel
    private var currentTag :String? = null
    /**
     * Holds the two fragments created in initFragments, keyed by the same tags used to save and
     * restore them.
     */
    private val fragments = HashMap<String,Fragment>()
    /**
     * Overwritten in onCreate from the extra, which defaults to true when absent.
     */
    private var clearTask = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.initActivity(this)

        window.setBackgroundDrawable(null)
        setContentView(R.layout.login_activity_single)

        clearTask = intent.getBooleanExtra("clear_task", true)

        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        applyAnchorViewModel = ViewModelProviders.of(this).get(ApplyAnchorViewModel::class.java)

        initFragments(savedInstanceState)

        observeLogin()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        KLog.info("SmsLoginActivity","onSaveInstanceState")
        fragments.keys.forEach {
            val f = fragments[it]
            if (f != null && f.isAdded) {
                // Saves a reference so initFragments gets the same instance back after recreation
                // instead of adding a second copy; fragments never added are skipped and rebuilt
                // fresh.
                supportFragmentManager.putFragment(outState,it,f)
            }
        }
        currentTag?.let {
            outState.putString("login_current_tag", it)
        }

        super.onSaveInstanceState(outState)
    }

    private fun initFragments(bundle: Bundle? ) {
        // If no saved reference exists, a new instance is made, which is also what happens on
        // first launch.
        fragments["login_main_fragment"] = if (bundle != null) supportFragmentManager.getFragment(
            bundle,
            "login_main_fragment"
        ) ?: LoginMainFragment() else LoginMainFragment()


        fragments["login_phone_fragment"] = if (bundle != null) supportFragmentManager.getFragment(
            bundle,
            "login_phone_fragment"
        ) ?: LoginPhoneFragment() else LoginPhoneFragment()

        val cur = bundle?.getString("login_current_tag") ?: "login_main_fragment"
        showFragment(cur)
    }

    private fun observeLogin() {
        mViewModel.loginSuccess.observe(this, Observer {
            // When isPandoraApp is false, the result is ignored and the activity stays open.
            if(!BasicConfig.isPandoraApp){
                return@Observer
            }
            if (it) {
                FrameworkLog.logInfo("SmsLoginActivity", "uid:${AccountProvider.uid}")
                // Only with clear_task true is the host service given this activity's intent
                // before finishing.
                if (clearTask){
                    val hostService = ServiceAxis.getService(IHostClientService::class.java)
                    hostService?.toUserHomeWithDefaults(this,intent)
                }
                setResult(Activity.RESULT_OK, null)
                finish()
            }
        })
    }


    fun showFragment(showTag: String) {
        // An unknown tag does nothing; otherwise one transaction adds the fragment if needed,
        // hides the previous one and shows this one.
        fragments[showTag]?.let {
            val transaction = supportFragmentManager.beginTransaction()
            //add once
            if (!it.isAdded) {
                transaction.add(R.id.container, it)
            }
            //hide current
            currentTag?.let {
                val currentShowFragment = fragments[it]
                if (currentShowFragment != null) {
                    transaction.hide(currentShowFragment)
                }
            }
            //show cmd
            if (!it.isVisible) {
                transaction.show(it)
            }
            // Unlike commit, this does not throw after the state is saved, but such a change can
            // be lost on recreation.
            transaction.commitAllowingStateLoss()
            currentTag = showTag
        }
    }


    /**
     * 只有一个activity，把结果转发给所有fragment
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment the manager holds gets the result, hidden or shown, so each must check
        // the request code itself.
        val fragmentList = supportFragmentManager.fragments
        for (mFragment in fragmentList) {
            mFragment.onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onBackPressed() {
        if (currentTag == "login_phone_fragment") {
            this.showFragment("login_main_fragment")
        } else {
            this.closeActivity()
        }
    }

    // 关闭Activity
    private fun closeActivity() {
        finish()
    }

    override fun finish() {
        // Overriding finish covers every close path, including the finish after login succeeds.
        hideKeyboard()
        super.finish()
    }

    private fun hideKeyboard() {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // peekDecorView returns null before the decor view exists, and then there is no token to
        // hide.
        window.peekDecorView()?.let {
            inputManager.hideSoftInputFromWindow(
                it.windowToken,
                InputMethodManager.RESULT_UNCHANGED_SHOWN
            )
        }
    }

    override fun requiresLogin(): Boolean {
        return true
    }
}
