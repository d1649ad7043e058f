package com.dorvarex.callme

import android.content.pm.ApplicationInfo
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.initialization.AppInitializer
import com.dorvarex.callme.initialization.crash.CrashInitializer
import tv.athena.platform.BaseApplication

/**
 * The app's Application: the settings store comes up before anything reads it, then every SDK
 * (AppInitializer) and crash reporting.
 */
class CallmeApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        MultiProcessSharedPref.getInstance().init(this)
        AppInitializer.init(this)
        CrashInitializer.init(this, getCrashAppId())
    }

    override fun onDelayedStart() {
    }

    override fun isDebugMode(): Boolean = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    override fun needsMultiDex(): Boolean = false

    override fun getCrashAppId(): String = "YOUR_CRASH_APP_ID"
}
