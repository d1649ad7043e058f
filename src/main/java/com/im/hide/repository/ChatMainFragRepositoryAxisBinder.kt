/*
 * Builds a new ChatMainFragRepository on every buildAxisPoint call, ignoring the class argument.
 */
package com.im.hide.repository

import tv.athena.core.axis.AxisProvider

class `ChatMainFragRepository$$AxisBinder` : AxisProvider<ChatMainFragRepository> {
    override fun buildAxisPoint(clazz: Class<ChatMainFragRepository>): ChatMainFragRepository {
        return ChatMainFragRepository()
    }
}
