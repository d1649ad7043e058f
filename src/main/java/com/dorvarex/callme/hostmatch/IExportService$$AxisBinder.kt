/*
 * Supplies IExportService to the axis lookup; each call returns a new ExportServiceImpl with no
 * thread running yet.
 */
package com.dorvarex.callme.hostmatch

import com.dorvarex.callme.hostmatch.record.expose.export.ExportServiceImpl
import tv.athena.core.axis.AxisProvider

class `IExportService$$AxisBinder` : AxisProvider<IExportService> {
    override fun buildAxisPoint(clazz: Class<IExportService>): IExportService {
        return ExportServiceImpl()
    }
}
