/*
 * Common contract for event reporters, where label and parameters default to null.
 */
package com.dorvarex.callme.statistic

interface IEventReporter {

    /**
     * 上报接口
     */
    fun reportEvent(
        eventId: String,
        label: String? = null,
        paramsMap: Map<String, Any?>? = null
    )

}
