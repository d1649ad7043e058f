/*
 * Binds IMomentImageLoader for Axis, building a fresh MomentImageLoaderImpl from the callme module
 * on each buildAxisPoint call.
 */
package com.duowan.momentmodule.api

import com.dorvarex.callme.moment.MomentImageLoaderImpl
import tv.athena.core.axis.AxisProvider

class `IMomentImageLoader$$AxisBinder` : AxisProvider<IMomentImageLoader> {
    override fun buildAxisPoint(c: Class<IMomentImageLoader>): IMomentImageLoader {
        return MomentImageLoaderImpl()
    }
}
