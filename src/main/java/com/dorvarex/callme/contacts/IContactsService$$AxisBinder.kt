/*
 * Supplies IContactsService. The class argument is ignored, and each call creates a new
 * ContactsServiceImpl.
 */
package com.dorvarex.callme.contacts

import tv.athena.core.axis.AxisProvider

class `IContactsService$$AxisBinder` : AxisProvider<IContactsService> {
    override fun buildAxisPoint(clazz: Class<IContactsService>): IContactsService {
        return ContactsServiceImpl()
    }
}
