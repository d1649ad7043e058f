// Stand-in for the maker's crash-report SDK (not served by any registry).
package com.yy.sdk.crashreport

import android.content.Context

/**
 * No crash server here: after [init], an uncaught exception is written to the builder's logger
 * (with app id, version and market) and handed on to the previous handler.
 */
object CrashReport {
    @Volatile private var appVersion: String? = null
    @Volatile private var installed = false

    @JvmStatic fun setAppVersion(version: String?) {
        appVersion = version
    }

    @JvmStatic fun init(builder: CrashReportBuilder) {
        if (installed) return
        installed = true
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            builder.logger?.e("CrashReport", "crash appId=${builder.appId} version=$appVersion market=${builder.appMarket} thread=${t.name}", e)
            previous?.uncaughtException(t, e)
        }
    }

    class CrashReportBuilder {
        var appId: String? = null; private set
        var guid: String? = null; private set
        var context: Context? = null; private set
        var appMarket: String? = null; private set
        var logger: ILog? = null; private set
        var crashUrl: String? = null; private set
        var anrUrl: String? = null; private set
        var dauUrl: String? = null; private set
        var feedbackUrl: String? = null; private set

        fun setAppId(value: String?) = apply { appId = value }
        fun setGUid(value: String?) = apply { guid = value }
        fun setContext(value: Context?) = apply { context = value }
        fun setAppMarket(value: String?) = apply { appMarket = value }
        fun setLogger(value: ILog?) = apply { logger = value }
        fun setCrashUrl(value: String?) = apply { crashUrl = value }
        fun setAnrUrl(value: String?) = apply { anrUrl = value }
        fun setDauUrl(value: String?) = apply { dauUrl = value }
        fun setFeedbackUrl(value: String?) = apply { feedbackUrl = value }
    }
}
