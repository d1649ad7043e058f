/*
 * Supplies UserListServiceImpl whenever Axis asks for IInUserListService; the Class parameter is
 * not read, and every call returns a freshly constructed object.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.UserListServiceImpl
import tv.athena.core.axis.AxisProvider

class `IInUserListService$$AxisBinder`:AxisProvider<IInUserListService>{
    override fun buildAxisPoint(c: Class<IInUserListService>): IInUserListService {
        return UserListServiceImpl()
    }

}
