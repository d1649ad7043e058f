/*
 * Holds one Bundle in a static slot so ExportTask can pass arguments to ExportService; a later set
 * overwrites an unread one, and each read and write is logged.
 */
package com.dorvarex.callme.hostmatch.record.expose.export;

import android.os.Bundle;

class ExportDataCache {

    private static final String TAG = "ExportDataCache";
    private static Bundle cachedBundle;

    static void setCachedBundle(Bundle bundle) {
        cachedBundle = bundle;
        tv.athena.klog.api.KLog.info(TAG, "set Export Cache: %s ", bundle);
    }

    static Bundle getCachedBundle() {
        tv.athena.klog.api.KLog.info(TAG, "get Export Cache: %s ", cachedBundle);
        return cachedBundle;
    }
}
