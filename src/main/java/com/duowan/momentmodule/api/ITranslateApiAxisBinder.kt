/*
 * Binds ITranslateApi for Axis, returning a new TranslateApiImpl from the callme module whenever
 * buildAxisPoint runs.
 */
package com.duowan.momentmodule.api

import com.dorvarex.callme.moment.TranslateApiImpl
import tv.athena.core.axis.AxisProvider

class `ITranslateApi$$AxisBinder` : AxisProvider<ITranslateApi> {
    override fun buildAxisPoint(c: Class<ITranslateApi>): ITranslateApi {
        return TranslateApiImpl()
    }


}
