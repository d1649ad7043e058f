/*
 * Keeps the main thread running after selected uncaught exceptions by running the main Looper
 * nested inside a posted task and restarting it when a thrown exception matches a rule. Two static
 * tables, filled once in the static initializer, map an exception class to message substrings and
 * to message prefixes. install must be called once to start the guard, and the loop keeps
 * restarting for as long as initialized is true.
 */
package com.dorvarex.callme.initialization;

import android.os.Handler;
import android.os.Looper;

import com.dorvarex.callme.framework.log.LogHelper;
import com.dorvarex.callme.framework.util.AppUtils2;
import com.dorvarex.callme.framework.util.BasicConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LooperCrashGuard {
    /**
     * Keys are compared by exact runtime class, so a subclass such as IllegalStateException does
     * not match the RuntimeException entry.
     */
    private static Map<Class, ArrayList<String>> containsRules = new HashMap<>();
    private static Map<Class, ArrayList<String>> prefixRules = new HashMap<>();
    private static String crashVersion = "";

    /**
     * Written under the install lock and read by the loop on the main thread, hence volatile.
     */
    private static volatile boolean initialized;

    static {
        /*
         * 某个类下, crash 发生时具体的错误信息中包含指定信息时, 忽略该次异常
         */
        ArrayList<String> runtimeMessageParts = new ArrayList<>();
        runtimeMessageParts.add("java.lang.RuntimeException: android.os.DeadSystemException");
        containsRules.put(RuntimeException.class, runtimeMessageParts);

        /**
         * 某个类下, crash 发生时具体的错误信息开头包含指定信息时, 忽略该次异常
         */
        ArrayList<String> nullPointerPrefixes = new ArrayList<>();
        nullPointerPrefixes.add("Attempt to invoke virtual method 'java.lang.Class java.lang.Object.getClass()' on a null object reference");
        nullPointerPrefixes.add("Attempt to invoke virtual method 'void android.widget.Editor$InsertionPointCursorController.hide()' on a null object reference");

        ArrayList<String> runtimePrefixes = new ArrayList<>();
        runtimePrefixes.add("set display orientation failed");
        runtimePrefixes.add("setParameters failed");

        prefixRules.put(NullPointerException.class, nullPointerPrefixes);
        prefixRules.put(RuntimeException.class, runtimePrefixes);

    }

    static Map getContainsRules() {
        return containsRules;
    }

    /**
     * Repeat calls return at once, so only the first call reads the version name and posts the
     * guard task.
     */
    public static synchronized void install() {
        if (initialized) return;
        initialized = true;

        crashVersion = AppUtils2.get(BasicConfig.getInstance().requireAppContext()).getVersionName();

        startLooperGuard();
    }

    private static void startLooperGuard() {
        // The task runs on the main thread, so Looper.loop() inside it processes all later
        // main-thread messages, and an exception from any of them unwinds to the catch below
        // instead of ending the thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                guard:
                while (initialized) {
                    try {
                        Looper.loop();
                    } catch (Throwable e) {
                        LogHelper.logWithThrowable("LooperCrashCatcher", "crash version = " + crashVersion + ", loop crash:", e, new Object[0]);
                        // A null message never matches; for example a RuntimeException whose
                        // message contains the DeadSystemException text restarts the loop.
                        if (getContainsRules().containsKey(e.getClass())) {
                            ArrayList<String> rules = (ArrayList<String>) getContainsRules().get(e.getClass());
                            for (String rule : rules) {
                                if (e.getMessage() != null && e.getMessage().contains(rule)) {
                                    // Continuing restarts the nested loop, so later crashes are
                                    // still caught.
                                    continue guard;
                                }
                            }
                        }

                        if (prefixRules.containsKey(e.getClass())) {
                            ArrayList<String> rules = prefixRules.get(e.getClass());
                            for (String rule : rules) {
                                if (e.getMessage() != null && e.getMessage().startsWith(rule)) {
                                    continue guard;
                                }
                            }
                        }

                        // No rule matched, so the exception leaves run() and the outer loop and
                        // reaches the thread as an ordinary crash.
                        throw e;
                    }
                }
            }
        });

    }

}
