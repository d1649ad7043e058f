/*
 * Runs app-update checks through the d chain of the update library. init() builds an UpdateConfig
 * and passes its values, plus device and account details, into that chain. The check methods later
 * start a check whose download and check callbacks drive an UpdateDialog. Both checkUpdateAuto and
 * checkUpdateNormal proceed only when BasicConfig.isDisconnected() returns true, and both need a
 * non-null Activity to do anything.
 */
package com.dorvarex.callme.update

import com.dorvarex.callme.R
import android.app.Activity
import android.os.Build
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.d
import com.duowan.appupdatelib.listener.ICheckListener
import com.duowan.appupdatelib.listener.IFileDownloadListener
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.ChannelUtil
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.update.view.UpdateDialog
import com.dorvarex.callme.update.view.UpdateLogger
import tv.athena.annotation.ServiceRegister
import tv.athena.util.NetworkUtils
import tv.athena.util.toast.ToastUtil
import java.io.File

@ServiceRegister(serviceInterface = IUpdateService::class)
class UpdateService : IUpdateService {

    private var testMode = false

    /**
     * This is evaluated once, during construction, so hdid reflects the IHiido service at that
     * moment. A missing service or a null hdid becomes an empty string.
     */
    private var hdid: String = fetchHdid()

    companion object {
    }

    enum class UpdateType(private val value: Int) {
        AUTO(0),
        SELIENT(1),
        FORCE(2),
        NO_UPDARE(3);

        fun getValue() = value
    }

    override fun checkUpdateAuto(activity: Activity?) {
        if (BasicConfig.isDisconnected()) {
            MultiProcessSharedPref.getInstance().getLong("show_update_time", 0)
            checkForUpdate(activity, UpdateCheckType.AUTO_CHECK)
        }
    }

    override fun setTest(isTast: Boolean){
        testMode = isTast
    }

    /**
     * getValue() of the chosen type is the argument handed to checkForUpdate on the library chain:
     * 0 for AUTO_CHECK and 1 for NORMAL_CHECK.
     */
    enum class UpdateCheckType(private val value: Int){
        AUTO_CHECK(0),
        NORMAL_CHECK(1);

        fun getValue() = value
    }

    private fun checkForUpdate(activity: Activity?, type: UpdateCheckType){
        // Only a user-requested check can stop here. R.string.update_network_error is passed to
        // ToastUtil.show, and an automatic check never takes this branch.
        if(type == UpdateCheckType.NORMAL_CHECK && !NetworkUtils.isNetworkAvailable(activity)){
            ToastUtil.show(R.string.update_network_error)
            return
        }
        // With a null activity nothing further happens, because no dialog is created and no check
        // is started.
        activity?.apply {
            // One dialog receives the download start, progress, completion and error callbacks,
            // and for normal checks the checking indicator too.
            val dialog = UpdateDialog(fragmentManager)
            d.b(this)
                    .a(dialog)
                    .a(object : IFileDownloadListener {
                        override fun onProgress(
                                progress: Long,
                                total: Long
                        ) {
                            dialog.onDownloadProgress(
                                    progress,
                                    total
                            )
                        }

                        override fun onStart() {
                            dialog.onDownloadStart()
                        }

                        override fun onCompleted(
                                file: File,
                                updateEntity: UpdateEntity
                        ) {
                            dialog.onDownloadCompleted(file, updateEntity)
                        }

                        override fun onError(throwable: Throwable) {
                            ToastUtil.show(R.string.update_failure)
                            dialog.onDownloadError(throwable)
                        }

                    }).a(object : ICheckListener {
                        // For automatic checks both check callbacks do nothing, so no checking
                        // indicator is shown.
                        override fun afterCheck() {
                            if(type == UpdateCheckType.NORMAL_CHECK){
                                dialog.hideChecking()
                            }
                        }

                        override fun beforeCheck() {
                            if(type == UpdateCheckType.NORMAL_CHECK){
                                dialog.showChecking()
                            }
                        }
                    }).s()
                    .checkForUpdate(type.getValue())
        }
    }

    override fun checkUpdateNormal(activity: Activity?) {
        if (BasicConfig.isDisconnected()) {
            checkForUpdate(activity, UpdateCheckType.NORMAL_CHECK)
        }
    }

    private fun startUpdate(c: UpdateConfig) {
        // Passes the config values together with hdid, Build.VERSION.RELEASE, the current uid as a
        // string, the channel and an UpdateLogger through the d chain, ending with the application
        // context.
        d
                .f(c.appId)
                .g(tv.athena.util.kotlin.a_2.a(BasicConfig.requireAppContext()))
                .h(hdid)
                .a(c.showDialog)
                .a(c.saveDir)
                .b(c.forceUpdate)
                .c(c.title)
                .b(c.content)
                .c(true)
                .e(Build.VERSION.RELEASE)
                .i(tv.athena.auth.api.AccountProvider.uid.toString())
                .a(UpdateLogger())
                .j(c.apkName)
                .d(ChannelUtil.getChannel())
                .a(BasicConfig.requireAppContext())
    }

    override fun init() {
        // The directory name is the package name with _update appended; for example, a package
        // named a.b yields a.b_update.
        val saveDir = "${BasicConfig.requireAppContext().packageName}_update"
        // forceUpdate follows testMode, so setTest(true) must be called before init() to have any
        // effect.
        startUpdate(
                UpdateConfig.ConfigBuilder("YOUR_UPDATE_APP_ID")
                        .showDialog(true)
                        .forceUpdate(testMode)
                        .silentInstall(false)
                        .saveDir(saveDir)
                        .build()
        )
    }

    private fun fetchHdid(): String {
        return tv.athena.core.axis.ServiceAxis.getService(IHiido::class.java)?.hdid ?: ""
    }
}
