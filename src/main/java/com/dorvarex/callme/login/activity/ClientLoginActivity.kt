/*
 * Hosts the third-party login screen. It shows one fragment, keeps that fragment across
 * recreation, and closes when the LoginViewModel reports a successful Google bind. onCreate reads
 * the launch extras, creates the view model, restores or creates the fragment and only then
 * subscribes to the bind result, so mViewModel must exist before observeLoginState runs. The
 * companion launch builds the intent whose extras onCreate reads, and finish is overridden so
 * every exit hides the soft keyboard first.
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
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.fragment.ThirdLoginFragment
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import com.dorvarex.callme.personal.api.IPersonalService
import com.dorvarex.hostclient.IHostClientService

class ClientLoginActivity : BaseActivity() {

    /**
     * Tag of the fragment now on screen. showFragment hides it before showing another, and it is
     * saved under login_current_tag.
     */
    private var currentTag: String? = null

    /**
     * Maps tags to fragments. Only login_main_fragment is ever put, so showFragment ignores any
     * other tag.
     */
    private val fragments = HashMap<String, Fragment>()

    private var fromWhere = 1
    /**
     * Defaults to true only when the extra is missing. launch always writes the extra, and its own
     * default is false.
     */
    private var clearTask = true
    private lateinit var mViewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.setup(this)
        window.setBackgroundDrawable(null)
        setContentView(R.layout.login_activity_single)

        fromWhere = intent.getIntExtra(FROM_WHERE_TO_LOGIN, 1)
        clearTask = intent.getBooleanExtra(CLEAR_TASK, true)
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)

        initFragments(savedInstanceState)
        observeLoginState()
    }

    override fun requiresLogin() = true

    private fun observeLoginState() {
        mViewModel.googleBindSuccess.observe(this, Observer<Boolean> {
            if (it) {
                FrameworkLog.logInfo(TAG, "uid:${tv.athena.auth.api.AccountProvider.uid}")
                if (clearTask) {
                    // 跳转用户首页后，自动finish()当前的ClientLoginActivity
                    val service = tv.athena.core.axis.ServiceAxis.getService(IHostClientService::class.java)
                    service?.toUserHomeWithDefaults(this, intent)
                }
                // RESULT_OK reaches the caller only when it used launch with a requestCode from an
                // Activity.
                setResult(Activity.RESULT_OK, null)
                finish()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        tv.athena.klog.api.KLog.info(TAG, "onSaveInstanceState")
        // Only attached fragments are stored, since putFragment rejects a fragment not in the
        // manager. initFragments later fetches the same instance by tag instead of adding a
        // duplicate.
        fragments.keys.forEach {
            val fragment = fragments[it]
            if (fragment != null && fragment.isAdded) {
                supportFragmentManager.putFragment(outState, it, fragment)
            }
        }

        currentTag?.let {
            outState.putString("login_current_tag", it)
        }
        super.onSaveInstanceState(outState)
    }

    private fun initFragments(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            supportFragmentManager.run {
                // After recreation the manager already holds the old fragment, so getFragment
                // returns it. A new one is made only if none was saved.
                this@ClientLoginActivity.fragments["login_main_fragment"] =
                        getFragment(savedInstanceState, "login_main_fragment") ?: ThirdLoginFragment()
            }
        } else {
            fragments["login_main_fragment"] = ThirdLoginFragment()
        }

        val showTag = savedInstanceState?.getString("login_current_tag")
                ?: "login_main_fragment"
        showFragment(showTag)
        // 账号封禁提示
        if (MultiProcessSharedPref.getInstance().getBoolean("key_ban_account", false)) {
            val service = tv.athena.core.axis.ServiceAxis.getService(IPersonalService::class.java)
            service?.showAccountBanDialog(this)
        }

    }

    fun showFragment(showTag: String) {
        // An unknown tag returns without a transaction and leaves currentTag unchanged.
        val showFragment = fragments[showTag] ?: return

        with(supportFragmentManager.beginTransaction()) {
            if (!showFragment.isAdded) {
                add(R.id.container, showFragment)
            }
            // Hides the previous fragment in the same transaction. On the first call currentTag is
            // null, so nothing is hidden.
            currentTag?.let {
                fragments[it]?.let {
                    hide(it)
                }
            }

            if (!showFragment.isVisible) {
                show(showFragment)
            }

            // A call after onSaveInstanceState does not throw here, but the change can be dropped
            // from the saved state.
            commitAllowingStateLoss()
        }
        currentTag = showTag
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Passes each result to every fragment in the manager, so fragments see results of
        // requests started through this activity.
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        exit()
    }

    private fun exit() {
        finish()
    }

    /**
     * Both back press and a successful bind end here, so the keyboard is hidden on each exit.
     */
    override fun finish() {
        hideKeyboard()
        super.finish()
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // peekDecorView returns null before the window has a decor view, and then nothing is
        // hidden.
        val view = window.peekDecorView()

        view?.let {
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    companion object {
        fun start(context: Context, intent: Intent?, from: Int, clearTask: Boolean) {
            launch(context, intent, from, clearTask)
        }

        fun launch(context: Context, intent: Intent?, from: Int, clearTask: Boolean = false, requestCode: Int? = null) {
            val launchIntent = Intent(context, ClientLoginActivity::class.java)
            if (clearTask) {
                //启动登录界面的时候清除任务栈
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // A non-Activity context has no task to join, so NEW_TASK is required.
            if (context !is Activity)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            launchIntent.putExtra(FROM_WHERE_TO_LOGIN, from)
            launchIntent.putExtra(CLEAR_TASK, clearTask)
            // Caller extras are copied last and overwrite same-named keys. For example, an intent
            // carrying clear_task=false makes the extra false even when clearTask was true,
            // although the task flags are already set.
            if (intent != null) {
                launchIntent.putExtras(intent)
            }
            // A requestCode with a non-Activity context falls back to startActivity, and no result
            // is delivered.
            if (requestCode != null && context is Activity) {
                context.startActivityForResult(launchIntent, requestCode)
            } else {
                context.startActivity(launchIntent)
            }
        }
    }
}

private const val FROM_WHERE_TO_LOGIN = "from_where_to_login"
private const val CLEAR_TASK = "clear_task"
private const val TAG = "ClientLoginActivity"
