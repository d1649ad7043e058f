package com.im.hide.conversation

import tv.athena.core.axis.AxisProvider

class `ConversationRepository$$AxisBinder` : AxisProvider<ConversationRepository> {
    override fun buildAxisPoint(clazz: Class<ConversationRepository>): ConversationRepository {
        return ConversationRepository()
    }
}
