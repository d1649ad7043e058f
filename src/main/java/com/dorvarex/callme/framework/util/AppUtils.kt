/*
 * Reports whether this app's own process is in the foreground and brings the app's task to the
 * front, each time asking the ActivityManager system service through the given Context. Neither
 * method keeps state; every call reads the process or task list afresh.
 */
package com.dorvarex.callme.framework.util

import android.app.ActivityManager
import android.content.Context
import com.dorvarex.callme.framework.log.FrameworkLog

object AppUtils {
    private const val TAG = "AppUtils"

    /**
     * 判断app是否处于前台
     * @param context Context
     */
    fun isAppInForeground(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 有时返回null
        val appProcessList = activityManager.runningAppProcesses ?: return false
        FrameworkLog.logWithoutThrowable(TAG, "running app process list size is " + appProcessList.size)
        // 判断前台进程是否为本程序
        for (appProcess in appProcessList) {
            FrameworkLog.logWithoutThrowable(
                TAG,
                "running app process name is " + appProcess.processName + " and importance is " + appProcess.importance
            )
            // Both tests must hold, so another app's foreground process, or this app's process at
            // a lower importance, falls through to false.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && appProcess.processName == context.applicationInfo.processName
            ) {
                return true
            }
        }
        return false
    }

    /**
     * 将app调至前台
     * @param context Context
     */
    fun bringAppToFront(context: Context) {

        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // At most 100 tasks are requested. The first task whose top activity belongs to this
        // package is moved to the front and the loop stops; with no match, nothing happens.
        val tasks = manager.getRunningTasks(100) //获取运行中的任务列表

        for (task in tasks) {
            if (task.topActivity?.packageName == context.packageName) {
                manager.moveTaskToFront(task.id, 0)
                return
            }
        }
    }
}
