/*
 * Runs export tasks on one background thread that start creates and stop ends. All three methods
 * synchronize on the service, so they never race on the thread field.
 */
package com.dorvarex.callme.hostmatch.record.expose.export;

import android.content.Context;

import com.dorvarex.callme.hostmatch.record.expose.ExposeHandlerThread;
import com.dorvarex.callme.hostmatch.record.expose.ExposeServiceBase;
import com.dorvarex.callme.hostmatch.record.expose.ExposeTask;

/** IExportService: queues export tasks on one background thread, which starts them in turn. */
public class ExportServiceImpl extends ExposeServiceBase {
    private ExposeHandlerThread<ExposeTask> thread;

    @Override
    public synchronized boolean start(Context context) {
        // A thread is reused while alive, so calling start twice does not create a second thread.
        if (thread == null || !thread.isAlive()) {
            thread = new ExposeHandlerThread<>();
            thread.start();
        }
        return super.start(context);
    }

    @Override
    public synchronized boolean stop() {
        if (thread != null) {
            // Clearing the field after stopSafely makes any later export drop its task until start
            // runs again.
            thread.stopSafely();
            thread = null;
        }
        return super.stop();
    }

    @Override
    public synchronized void export(ExposeTask task) {
        // Tasks sent before start or after stop are silently dropped.
        if (thread == null) return;
        thread.enqueue(task);
    }
}
