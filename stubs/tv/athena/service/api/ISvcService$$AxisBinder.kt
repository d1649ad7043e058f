// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api

import tv.athena.core.axis.AxisProvider
import tv.athena.service.core.ServiceCore

class `ISvcService$$AxisBinder` : AxisProvider<ISvcService> {
    override fun buildAxisPoint(clazz: Class<ISvcService>): ISvcService = ServiceCore
}
