/*
 * ServiceAxis uses this provider for OFLimitPhoneService, and it returns a new
 * OFLimitPhoneServiceImpl each time it builds one.
 */
package com.dorvarex.callme.videobeauty

import tv.athena.core.axis.AxisProvider

class `OFLimitPhoneService$$AxisBinder` : AxisProvider<OFLimitPhoneService> {

    override fun buildAxisPoint(clazz: Class<OFLimitPhoneService>): OFLimitPhoneService {
        return OFLimitPhoneServiceImpl()
    }

}
