/*
 * Axis binding for IGameService that returns a new PlayGameService on every buildAxisPoint call.
 */
package com.dorvarex.callme.game

import tv.athena.core.axis.AxisProvider

class `IGameService$$AxisBinder` : AxisProvider<IGameService> {
    override fun buildAxisPoint(clazz: Class<IGameService>): IGameService {
        return PlayGameService()
    }
}
