/*
 * Forwards analytics events to the IEventReporter service from ServiceAxis, but only while
 * BasicConfig has logging enabled.
 */
package com.im.hide.utils

import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.statistic.IEventReporter

object EventStatistics {

    fun init() {
    }

    fun reportEvent(eventId: Int, toString: String?, map: Map<String, Any?>?) {
        if (!BasicConfig.instance.isLoggingEnabled) return
        // The event id is sent as a string; if no reporter is registered, the event is dropped.
        tv.athena.core.axis.ServiceAxis.getService(IEventReporter::class.java)
            ?.reportEvent(eventId.toString(), toString, map)
    }

    fun reportEventValue(eventId: Int, event: String?, key: Int?) {
        // Wraps the value under the single key "key1", and a null key is passed through as a null
        // value.
        reportEvent(eventId, event, mapOf("key1" to key))
    }

    /** No event id is defined for user-card clicks, so nothing is reported. */
    fun onUserInfoCardClick() {
    }
}
