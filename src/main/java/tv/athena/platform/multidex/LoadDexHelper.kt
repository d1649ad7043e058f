/*
 * Installs MultiDex on devices below Lollipop. In the main process it first checks a PrefStore
 * flag. If the flag is unset, it blocks on loadDexLock while a LoadDexThread launches the loader
 * activity, and installs only once it is notified. Other processes install directly, and a
 * matching loader process whose activity is not LoadDexActivity also registers LoadDexCallbacks.
 * installInBackground is the loader-side half: it installs on a worker, messages the waiting
 * thread through the Messenger from the intent, then finishes the activity.
 */
package tv.athena.platform.multidex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.text.TextUtils
import android.util.Log
import androidx.multidex.MultiDex
import tv.athena.klog.api.KLog
import tv.athena.util.AppEnvironment
import tv.athena.util.StringUtil
import tv.athena.util.pref.PrefStore
import tv.athena.util.taskexecutor.TaskDispatchers
import tv.athena.util.taskexecutor.TaskExecutor

internal object LoadDexHelper {

    private val TAG: String = "LoadDexHelper"
    val MESSAGE_KEY: String = "LOAD_DEX_MESSAGE"
    private val loadDexLock = Object()

    fun installMultiDex(application: Application, context: Context?, activityClass: Class<*>, processName: String) {
        // On API 21 and above this whole method is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 如果当前进程为主进程，则等待分包进程执行完成后再安装
            if (TextUtils.equals(application.packageName, AppEnvironment.getProcessName())) {
                PrefStore.getInstance()?.let {
                    // LoadDexThread writes this flag as true once loading completes, so later
                    // launches skip the wait.
                    if (!it.getBoolean(StringUtil.getKey(context!!), false)) {
                        Log.e(TAG, "waitForSyncLoadDex in process ${Process.myPid()}")
                        waitForSyncLoadDex(context, activityClass)
                    }
                }
                Log.e(TAG, "MultiDex.install in process ${Process.myPid()}")
                // Runs after the wait returns, or at once when the flag was already set or
                // PrefStore is unavailable.
                MultiDex.install(context)
            } else {
                // 是分包进程且不是 LoadDexActivity 所在进程要注册ActivityLifecycleCallbacks
                if (matchesProcess(processName) && activityClass != LoadDexActivity::class.java) {
                    application.registerActivityLifecycleCallbacks(LoadDexCallbacks(activityClass))
                }
                Log.e(TAG, "MultiDex.install in process ${Process.myPid()}")
                MultiDex.install(context)
            }
        }

    }


    private fun waitForSyncLoadDex(context: Context?, activityClass: Class<*>) {
        // 启动 loadDex 线程
        val loadDexThread = LoadDexThread(context, activityClass, loadDexLock)
        loadDexThread.start()
        // 等待 loadDex 线程加载完成的通知
        synchronized(loadDexLock) {
            try {
                Log.e(TAG, "mLoadDexLock.wait() in process ${Process.myPid()}")
                // Blocks the calling thread with no timeout until LoadDexThread's handler calls
                // notify on the same lock.
                loadDexLock.wait()
            } catch (e: InterruptedException) {
                KLog.e(TAG, e.toString())
            }

        }
        // 接收到 loadDex 线程加载完成后，关闭 loadDex 线程
        Log.e(TAG, "mLoadDexLock notify in process ${Process.myPid()}")
        // Stops the loop so that LoadDexThread's run method returns and the thread ends.
        loadDexThread.quitLooper()
    }


    /**
     * A case-sensitive substring match. With the default suffix, a process named
     * com.xx.athena:athena_async_multiDex_load matches, and the main process com.xx.athena does
     * not.
     */
    private fun matchesProcess(processName: String): Boolean = AppEnvironment.getProcessName()?.contains(processName, false)
            ?: false


    /**
     * 后台线程执行分包，执行结束后在主线程回调
     */
    fun installInBackground(activity: Activity) {
        val messenger = activity.intent.getParcelableExtra<Messenger>(MESSAGE_KEY)
        // On the worker thread, install first, then send an empty Message to the handler of the
        // waiting process.
        TaskExecutor.create {
            MultiDex.install(activity.applicationContext)
            Log.e(TAG, "MultiDex.install success in process ${Process.myPid()}")
            //分包执行结束之后向LoadDexThread所在进程通知分包结束，LoadDexThread会将分包结束的信号写入配置文件中
            messenger!!.send(Message())
        }.onError {
        }.resultOn(TaskDispatchers.MAIN).onResult {
            // Runs on the main thread once the task has completed.
            activity.finish()
        }.run()
    }
}
