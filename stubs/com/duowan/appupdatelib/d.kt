// Stand-in for the maker's app-update SDK (not served by any registry).
package com.duowan.appupdatelib

import android.app.Activity
import android.content.Context
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.listener.ICheckListener
import com.duowan.appupdatelib.listener.IFileDownloadListener
import com.duowan.appupdatelib.listener.IUpdateDialog
import com.duowan.appupdatelib.listener.IUpdateLogger

/**
 * The update manager under its obfuscated name. f(appId)… a(context) keeps the settings;
 * b(activity)… s().checkForUpdate(type) runs one check. No update server is reached here, so a
 * check finds nothing unless [offeredUpdate] holds one (set by a test), which is then handed to
 * the dialog.
 */
class d private constructor() {

    class Config internal constructor(val appId: String) {
        var version = ""; private set
        var hdid = ""; private set
        var showDialog = true; private set
        var saveDir = ""; private set
        var force = false; private set
        var title = ""; private set
        var content = ""; private set
        var notify = false; private set
        var osVersion = ""; private set
        var uid = ""; private set
        var apkName = ""; private set
        var channel = ""; private set
        var logger: IUpdateLogger? = null; private set
        var context: Context? = null; private set

        fun g(version: String) = apply { this.version = version }
        fun h(hdid: String) = apply { this.hdid = hdid }
        fun a(showDialog: Boolean) = apply { this.showDialog = showDialog }
        fun a(saveDir: String) = apply { this.saveDir = saveDir }
        fun b(force: Boolean) = apply { this.force = force }
        fun c(title: String) = apply { this.title = title }
        fun b(content: String) = apply { this.content = content }
        fun c(notify: Boolean) = apply { this.notify = notify }
        fun e(osVersion: String) = apply { this.osVersion = osVersion }
        fun i(uid: String) = apply { this.uid = uid }
        fun a(logger: IUpdateLogger) = apply { this.logger = logger }
        fun j(apkName: String) = apply { this.apkName = apkName }
        fun d(channel: String) = apply { this.channel = channel }

        fun a(context: Context) {
            this.context = context.applicationContext ?: context
            config = this
        }
    }

    class Request internal constructor(private val activity: Activity) {
        private var dialog: IUpdateDialog? = null
        private var downloadListener: IFileDownloadListener? = null
        private var checkListener: ICheckListener? = null

        fun a(dialog: IUpdateDialog) = apply { this.dialog = dialog }
        fun a(listener: IFileDownloadListener) = apply { downloadListener = listener }
        fun a(listener: ICheckListener) = apply { checkListener = listener }
        fun s() = this

        fun checkForUpdate(type: Int) {
            checkListener?.beforeCheck()
            config?.logger?.i("AppUpdate", "check type=$type app=${config?.appId}")
            val found = offeredUpdate
            checkListener?.afterCheck()
            if (found != null) dialog?.onUpdateFound(found)
        }
    }

    companion object {
        var config: Config? = null
            private set

        /** An update the (absent) server would offer; null means the app is up to date. */
        @JvmStatic
        var offeredUpdate: UpdateEntity? = null

        @JvmStatic
        fun f(appId: String) = Config(appId)

        @JvmStatic
        fun b(activity: Activity) = Request(activity)
    }
}
