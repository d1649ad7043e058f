/*
 * Protects Toast message handling on API level 25 only. hookToast uses reflection to read the
 * toast's mTN object and that object's mHandler, then swaps in a SafeHandler wrapping the
 * original, so a Throwable thrown during dispatch is logged rather than propagated. Both Field
 * lookups are cached in static fields and reused for each later toast. If resolving or replacing
 * fails, the toast is returned as passed in and the error is only logged.
 */
package com.dorvarex.callme.hostmatch.record.util;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.Locale;

import tv.athena.klog.api.KLog;

public class SafeToast {

    public static Toast hookToast(Toast toast) {
        if (!isApi25()) {
            return toast;
        }

        try {
            resolveHandlerFields(toast);
            replaceHandler(toast);
        } catch (Throwable e) {
            KLog.info("SafeToast", "replace SafeHandler Error! \n %s ",
                    Log.getStackTraceString(e));
        }

        return toast;

    }

    private static boolean isApi25() {
        return Build.VERSION.SDK_INT == 25;
    }

    private static Field toastTnField;
    private static Field handlerField;

    private static void resolveHandlerFields(Toast toast) throws Exception {
        if (toastTnField == null) {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);
        }

        // The handler field is looked up on the runtime class of the first toast's TN object and
        // then reused for every toast.
        if (toastTnField != null && handlerField == null) {
            Object tn = toastTnField.get(toast);
            Class<?> tnClass = tn.getClass();
            handlerField = tnClass.getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        }
    }

    /**
     * 替换mHandler
     */
    private static void replaceHandler(Toast toast) throws Exception {
        // Depends on resolveHandlerFields having run first; if either field is still null, the
        // handler is left unchanged.
        if (handlerField != null && toastTnField != null) {
            Object tn = toastTnField.get(toast);
            Handler handler = (Handler) handlerField.get(tn);
            Handler safeHandler = new SafeHandler(handler);
            handlerField.set(tn, safeHandler);
            KLog.info("SafeToast", "replace SafeHandler Success");
        } else {
            KLog.info("SafeToast", "replace SafeHandler Failed!");
        }
    }

    private static class SafeHandler extends Handler {
        private Handler wrappedHandler = null;

        private String callerLocation = "";

        SafeHandler(Handler handler) {
            this.wrappedHandler = handler;
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            // Records the stack frame at index 6 as class:method(file:line) for the error log; on
            // a shorter stack the location stays empty.
            if (traceElements.length > 6) {
                StackTraceElement caller = traceElements[6];
                callerLocation = String.format(Locale.US, "%s:%s(%s:%d)",
                        caller.getClassName(),
                        caller.getMethodName(),
                        caller.getFileName(),
                        caller.getLineNumber());
            }
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Forwarding to the original handler's dispatchMessage keeps its usual callback
                // and handleMessage handling.
                wrappedHandler.dispatchMessage(msg);
            } catch (Throwable e) {
                KLog.e("SafeToast", "SafeToastHandler dispatch Message Error! ### %s \n %s",
                        callerLocation, Log.getStackTraceString(e));
            }
        }
    }
}
