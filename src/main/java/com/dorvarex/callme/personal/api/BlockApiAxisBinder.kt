/*
 * Binds BlockApi for Axis lookup; buildAxisPoint ignores its Class argument and constructs a new
 * BlockApiImpl on every call.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.BlockApiImpl
import tv.athena.core.axis.AxisProvider

class `BlockApi$$AxisBinder` : AxisProvider<BlockApi> {
    override fun buildAxisPoint(c: Class<BlockApi>): BlockApi {
        return BlockApiImpl()
    }
}
