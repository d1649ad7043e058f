/*
 * Looper thread that launches the loader activity in a new task, putting a Messenger for its own
 * Handler in the intent extras, and then loops until quitLooper is called. When a message arrives,
 * it notifies loadDexLock and stores the completion flag in PrefStore, both while holding the
 * lock. mLooper is assigned inside run, so quitLooper must only be called after run has started.
 */
package tv.athena.platform.multidex

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.util.Log
import tv.athena.util.StringUtil
import tv.athena.util.pref.PrefStore

internal class LoadDexThread(private val context: Context?, private val activityClass: Class<*>,
                             private val loadDexLock: Any) : Thread() {
    private lateinit var mHandler: Handler
    private lateinit var mLooper: Looper


    /**
     * 开启 LoadDexThread 线程后，创建一个 LoadDexActivity 并启动，同时携带 Messenger，
     * 等 LoadDexActivity 执行分包工作并执行完成后，通过 Messenger 通知 LoadDexThread，
     * 然后 LoadDexThread 调用 loadDexLock.notify() 方法通知主进程分包完成。
     */
    override fun run() {
        // Must be prepared before the Handler is created, because Handler() binds to this thread's
        // Looper.
        Looper.prepare()
        mLooper = Looper.myLooper()!!
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                synchronized(loadDexLock) {
                    (loadDexLock as Object).notify()
                    //保存标志位，表示分包任务执行完成
                    PrefStore.getInstance()?.putBoolean(StringUtil.getKey(context!!), true)
                }
            }
        }
        val messenger = Messenger(mHandler)
        val intent = Intent()
        intent.component = ComponentName(context!!.packageName, activityClass.name)
        // Needed because the context here is not necessarily an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(LoadDexHelper.MESSAGE_KEY, messenger)
        Log.e("LoadDexThread", "----------LoadDexThread start in process ${Process.myPid()}----------")
        context?.startActivity(intent)
        // Blocks here, dispatching the completion message, until quitLooper ends the loop.
        Looper.loop()
    }

    fun quitLooper() {
        mLooper.quit()
    }

}
