/*
 * Maps IApplyAnchorService to ApplyAnchorServiceImpl for Axis, so toApplyAnchor and toReviewAnchor
 * run there; buildAxisPoint creates a new object on each call.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.ApplyAnchorServiceImpl
import tv.athena.core.axis.AxisProvider

class `IApplyAnchorService$$AxisBinder` : AxisProvider<IApplyAnchorService>{
    override fun buildAxisPoint(c: Class<IApplyAnchorService>): IApplyAnchorService {
        return ApplyAnchorServiceImpl()
    }
}
