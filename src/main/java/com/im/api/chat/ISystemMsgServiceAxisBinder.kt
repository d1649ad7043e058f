/*
 * Implements AxisProvider so that buildAxisPoint creates a new SystemMsgServiceImpl on every call,
 * whatever class it receives; each call returns a separate instance.
 */
package com.im.api.chat

import com.im.hide.systemchat.SystemMsgServiceImpl
import tv.athena.core.axis.AxisProvider

class `ISystemMsgService$$AxisBinder`: AxisProvider<ISystemMsgService> {
    override  fun buildAxisPoint(clazz: Class<ISystemMsgService>): ISystemMsgService {
        return SystemMsgServiceImpl()
    }
}
