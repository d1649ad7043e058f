/*
 * Supplies PublicScreenServiceImpl as the IPublicScreenService implementation through an
 * AxisProvider.
 */
package com.selnovel.live.publicscreen

import tv.athena.core.axis.AxisProvider
import tv.athena.live.publicscreen.PublicScreenServiceImpl

class `IPublicScreenService$$AxisBinder` : AxisProvider<IPublicScreenService>{
    /**
     * Builds a new instance on every call and does not consult clazz.
     */
    override fun buildAxisPoint(clazz: Class<IPublicScreenService>): IPublicScreenService {
        return PublicScreenServiceImpl()
    }

}
