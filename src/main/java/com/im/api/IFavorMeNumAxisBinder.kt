/*
 * Implements AxisProvider so that buildAxisPoint returns a new FavorMeNumService on every call,
 * whatever class it is passed.
 */
package com.im.api

import com.im.hide.FavorMeNumService
import tv.athena.core.axis.AxisProvider

class `IFavorMeNum$$AxisBinder` : AxisProvider<IFavorMeNum> {

    override fun buildAxisPoint(clazz: Class<IFavorMeNum>): IFavorMeNum {
        return FavorMeNumService()
    }
}
