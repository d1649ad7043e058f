/*
 * Binds IDialogShowingDispatcher to its implementation by creating a new
 * DialogShowingDispatcherImpl on every buildAxisPoint call.
 */
package com.dorvarex.callme.dialogdispatcher

import com.dorvarex.callme.dialogdispatcher.impl.DialogShowingDispatcherImpl
import tv.athena.core.axis.AxisProvider

class `IDialogShowingDispatcher$$AxisBinder` : AxisProvider<IDialogShowingDispatcher> {
    override fun buildAxisPoint(clazz: Class<IDialogShowingDispatcher>): IDialogShowingDispatcher {
        return DialogShowingDispatcherImpl()
    }
}
