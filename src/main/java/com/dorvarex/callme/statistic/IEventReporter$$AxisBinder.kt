/*
 * Answers AxisProvider lookups for IEventReporter with a new EventReporterList that uses its
 * default reporter list.
 */
package com.dorvarex.callme.statistic

import tv.athena.core.axis.AxisProvider

class `IEventReporter$$AxisBinder` : AxisProvider<IEventReporter> {

    override fun buildAxisPoint(serviceClass: Class<IEventReporter>): IEventReporter {
        return EventReporterList()
    }
}
