package com.dorvarex.callme

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import tv.athena.platform.BaseApplication

/**
 * The app's Application: the settings store comes up before anything reads it, then every SDK
 * (AppInitializer) and crash reporting.
 */
class CallmeApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        MultiProcessSharedPref.getInstance().init(this)
        // AppInitializer and CrashInitializer are called by name while they wait for parts of
        // other areas to compile; the start goes on without the one that is not in the build.
        startPart("com.dorvarex.callme.initialization.AppInitializer", arrayOf(Context::class.java), this)
        startPart("com.dorvarex.callme.initialization.crash.CrashInitializer", arrayOf(Context::class.java, String::class.java), this, getCrashAppId())
    }

    private fun startPart(name: String, types: Array<Class<*>>, vararg args: Any) {
        val cls = try { Class.forName(name) } catch (e: ClassNotFoundException) {
            Log.w("CallmeApplication", "$name is not in the build")
            return
        }
        cls.getMethod("init", *types).invoke(cls.getField("INSTANCE").get(null), *args)
    }

    override fun onDelayedStart() {
    }

    override fun isDebugMode(): Boolean = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    override fun needsMultiDex(): Boolean = false

    override fun getCrashAppId(): String = "YOUR_CRASH_APP_ID"
}
