/*
 * Supplies PublicScreenUIServiceDelegate as the IPublicScreenUIService implementation through an
 * AxisProvider.
 */
package com.selnovel.live.publicscreen

import tv.athena.core.axis.AxisProvider
import tv.athena.live.publicscreen.PublicScreenUIServiceDelegate

class `IPublicScreenUIService$$AxisBinder` : AxisProvider<IPublicScreenUIService>{
    /**
     * Returns a fresh delegate on each call, ignoring clazz.
     */
    override fun buildAxisPoint(clazz: Class<IPublicScreenUIService>): IPublicScreenUIService {
        return PublicScreenUIServiceDelegate()
    }
}
