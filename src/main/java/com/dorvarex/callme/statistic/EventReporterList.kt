package com.dorvarex.callme.statistic

/**
 * Hands each event to every reporter that ReporterListFactory lists.
 */
class EventReporterList(private val reporters: List<IEventReporter> = ReporterListFactory()) : IEventReporter {

    override fun reportEvent(eventId: String, label: String?, paramsMap: Map<String, Any?>?) {
        reporters.forEach { it.reportEvent(eventId, label, paramsMap) }
    }
}
