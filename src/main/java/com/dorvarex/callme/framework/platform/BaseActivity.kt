/*
 * A base activity that sets up window flags, status bar style, offline handling and screen metrics
 * when it is created, and may finish itself after a login check. It subscribes to the bind-Google
 * event on the main thread. Subscriptions go into a CompositeDisposable that is created on first
 * use and disposed in onDestroy. Lifecycle callbacks keep the resumed and stopped flags current;
 * the stopped flag decides whether the event handler shows the dialog. One loading dialog is built
 * on first use and reused afterwards.
 */
package com.dorvarex.callme.framework.platform

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.ScreenUtil
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.framework.widget.dialog.OnKeyDownListener
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.message.BindGoogleDialogEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import tv.athena.platform.components.AeFragmentActivity

open class BaseActivity : AeFragmentActivity() {

    private val TAG = "BaseActivity"
    private var resumed: Boolean = false

    private var disposables: CompositeDisposable? = null

    private var loadingDialog : LoadingDialog? = null

    companion object {
        /**
         * This flag lives in the companion object, so it is shared by every activity and only
         * affects activities created after it changes.
         */
        private var screenshotAllowed = true

        fun setScreenshotAllowed(allowed:Boolean){
            screenshotAllowed = allowed
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE is set only when logging is enabled and screenshots have been turned off.
        if (BasicConfig.isLoggingEnabled
            && !screenshotAllowed) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        ActivityUtils.setStatusBarStyle(this, true)
        if (BasicConfig.isOffline) {
            ActivityUtils.handleOffline(this)
        }
        ScreenUtil.init(this)
        val loginService = tv.athena.core.axis.ServiceAxis.getService(ILoginService::class.java)
        // Finishes the activity when the service is missing or isBusLogin() is not true, and
        // requiresLogin() also returns false. onCreate still runs to the end after finish(), so
        // the subscription below is still registered.
        if (loginService?.isBusLogin() != true && !requiresLogin()) {
            LogHelper.logWarning(TAG, "finish without login this = $this")
            finish()
        }
        // The event's contents are ignored. The dialog shows only if the subclass returns true
        // from shouldShowBindGoogleDialog() and the activity is between onStart and onStop.
        val disposable = RxBus.getDefault().observe(BindGoogleDialogEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    val needShowBindGoogleDialog = shouldShowBindGoogleDialog()
                    LogHelper.logWarning(TAG, "needShowBindGoogleDialog:$needShowBindGoogleDialog currentActivity:$this")
                    if (needShowBindGoogleDialog && !isStopped) {
                        val iLoginService = tv.athena.core.axis.ServiceAxis.getService(ILoginService::class.java)
                        iLoginService?.showBindGoogleDialog(this)
                    }
                }
        addDisposable(disposable)
    }

    override fun onStart() {
        super.onStart()
        LogHelper.logWarning(TAG, "$this onStart")
        isStopped = false
    }

    override fun onStop() {
        super.onStop()
        LogHelper.logWarning(TAG, "$this onStop")
        isStopped = true
    }

    open fun requiresLogin(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    open fun shouldShowBindGoogleDialog() = false

    protected fun isActivityResumed() = resumed

    /**
     * This is declared below the lifecycle methods, but property initializers run in the
     * constructor, so it is false before onCreate.
     */
    private var isStopped = false

    /**
     * The key listener sends every key event on the dialog to onBackPressed(). The show call is
     * skipped while the dialog is already showing, so repeated calls do not stack dialogs.
     */
    open fun showLoadingDialog() {
        if(loadingDialog == null){
            loadingDialog = LoadingDialog.Builder()
                .canceledOnTouchOutside(false)
                .build()
            loadingDialog?.setOnKeyDownListener(object: OnKeyDownListener{
                override fun onKeyDown(dialog: DialogInterface, keyCode: Int, event: KeyEvent?) {
                    onBackPressed()
                }
            })
        }
        if(loadingDialog?.isShowing == false)
            loadingDialog?.show(this)
    }

    open fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        clearDisposables()
    }

    /**
     * CompositeDisposable is disposed for good here, so any disposable added after onDestroy is
     * disposed at once instead of being kept.
     */
    protected open fun clearDisposables() {
        disposables?.dispose()
    }

    open fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }
}
