package com.dorvarex.callme.framework.util

import android.content.Context
import android.content.pm.PackageManager

/** The installed package's version, name and channel, read from PackageManager and ChannelUtil. */
class AppUtils2 private constructor(private val context: Context) {

    /** versionName and versionCode of this package; "" and 0 when it cannot be read. */
    class VersionInfo(val version: String, val versionCode: Long)

    fun getVersionName(): String = getVersionInfo(context).version

    companion object {
        @JvmStatic
        fun get(context: Context): AppUtils2 = AppUtils2(context.applicationContext ?: context)

        @JvmStatic
        @Suppress("DEPRECATION")
        fun getVersionInfo(context: Context): VersionInfo = try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            VersionInfo(info.versionName ?: "", info.versionCode.toLong())
        } catch (e: PackageManager.NameNotFoundException) {
            VersionInfo("", 0)
        }

        @JvmStatic
        fun getAppName(context: Context): String =
            context.applicationInfo.loadLabel(context.packageManager).toString()

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun getChannel(context: Context): String = ChannelUtil.getChannel()
    }
}
