// Stand-in for the maker's tv.athena.util task-executor SDK (not served by any registry).
package tv.athena.util.taskexecutor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Where a task or its result runs: the main thread or a pool of background threads. */
class TaskDispatcher private constructor(private val main: Boolean) {
    fun dispatch(run: Runnable) {
        if (main) {
            if (Looper.myLooper() == Looper.getMainLooper()) run.run() else Handler(Looper.getMainLooper()).post(run)
        } else {
            pool.execute(run)
        }
    }

    companion object {
        private val pool: ExecutorService = Executors.newCachedThreadPool { r ->
            Thread(r, "athena-task").apply { isDaemon = true }
        }
        @JvmField val MAIN = TaskDispatcher(true)
        @JvmField val BACKGROUND = TaskDispatcher(false)
    }
}

object TaskDispatchers {
    @JvmField val MAIN = TaskDispatcher.MAIN
    @JvmField val BACKGROUND = TaskDispatcher.BACKGROUND
}

/**
 * Runs [task] on one dispatcher, then hands its result (or its error) to a callback on another;
 * without [resultOn] the callback runs on the task's thread.
 */
class TaskExecutor2<T>(private val task: () -> T) {
    private var runOn: TaskDispatcher = TaskDispatcher.BACKGROUND
    private var resultOn: TaskDispatcher? = null
    private var onResult: ((T?) -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null

    fun runOn(dispatcher: TaskDispatcher) = apply { runOn = dispatcher }
    fun onThread(dispatcher: TaskDispatcher) = runOn(dispatcher)
    fun resultOn(dispatcher: TaskDispatcher) = apply { resultOn = dispatcher }
    fun onResult(callback: (T?) -> Unit) = apply { onResult = callback }
    fun onError(callback: (Throwable) -> Unit) = apply { onError = callback }

    fun run() {
        runOn.dispatch(Runnable {
            val deliver: Runnable = try {
                val value = task()
                Runnable { onResult?.invoke(value) }
            } catch (e: Throwable) {
                val handler = onError ?: throw e
                Runnable { handler(e) }
            }
            resultOn?.dispatch(deliver) ?: deliver.run()
        })
    }

    fun execute() = run()
    fun start() = run()

    companion object {
        @JvmField val MAIN = TaskDispatcher.MAIN
        @JvmField val BACKGROUND = TaskDispatcher.BACKGROUND
        @JvmField val IO = TaskDispatcher.BACKGROUND
        @JvmField val DEFAULT = TaskDispatcher.BACKGROUND
    }
}

object TaskExecutor {
    @JvmStatic fun <T> create(task: () -> T): TaskExecutor2<T> = TaskExecutor2(task)
}
