/*
 * Implements AxisProvider so that buildAxisPoint returns a new FAQServiceImp on each call and
 * ignores the class argument.
 */
package com.im.api.chat

import com.im.hide.impl.FAQServiceImp
import tv.athena.core.axis.AxisProvider

class `IFAQService$$AxisBinder`: AxisProvider<IFAQService> {
    override  fun buildAxisPoint(clazz: Class<IFAQService>): IFAQService {
        return FAQServiceImp()
    }
}
