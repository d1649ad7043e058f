/*
 * Delivers RevenueMessage objects to registered listeners on the Android main thread through a
 * single enum instance. post calls loopAndNotify directly when already on the main thread, and
 * otherwise queues it on a Handler bound to the main looper; a null message is only logged.
 * loopAndNotify passes the message to each listener whose preCheck returns true, then recycles it.
 * Listeners are keys of a concurrent map, and register and unRegister take the write lock, so they
 * wait while a delivery holds the read lock.
 */
package tv.athena.revenue.hide.broadcast;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import tv.athena.klog.api.KLog;
import tv.athena.revenue.api.msg.RevenueMessage;

public enum RevenueMessageCenter {
    INSTANCE;

    private static final String TAG = "RevenueMessageCenter";

    /**
     * Shared dummy value, because the map serves only as a set of listeners.
     */
    private static final Object PRESENT = new Object();

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Map<RevenueMessageListener, Object> listeners = new ConcurrentHashMap<>();

    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock(true);

    /**
     * post 消息
     */
    public void post(final RevenueMessage message) {
        if (message == null) {
            KLog.info(TAG, "post: null message");
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) { //处于主线程情况下，直接通知
            KLog.info(TAG, "post message:%d direct", message.what);
            loopAndNotify(message);
        } else {
            // Taken before queuing, so the runnable can log how long the message waited for the
            // main thread.
            final long current = System.currentTimeMillis();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    KLog.info(TAG, "post message:%d consume:%d", message.what, System.currentTimeMillis() - current);
                    loopAndNotify(message);
                }
            });
        }
    }

    /**
     * 注册消息接收器
     */
    public void register(RevenueMessageListener listener) {
        if (listener == null) {
            return;
        }
        mLock.writeLock().lock();
        listeners.put(listener, PRESENT);
        mLock.writeLock().unlock();
    }

    /**
     * 注销消息接收器
     */
    public void unRegister(RevenueMessageListener listener) {
        if (listener == null) {
            return;
        }
        mLock.writeLock().lock();
        listeners.remove(listener);
        mLock.writeLock().unlock();
    }


    /**
     * 循环遍历接收器并通知
     */
    private void loopAndNotify(RevenueMessage message) {
        mLock.readLock().lock();
        for (RevenueMessageListener listener : listeners.keySet()) {
            if (listener.preCheck(message)) {
                listener.onReceiveMessage(message);
            }
        }
        // Both the direct and the queued path recycle the message here, once, after every listener
        // has been offered it.
        message.recycle();
        mLock.readLock().unlock();
    }

    public interface RevenueMessageListener {

        boolean preCheck(RevenueMessage message);

        void onReceiveMessage(RevenueMessage message);

    }

}
