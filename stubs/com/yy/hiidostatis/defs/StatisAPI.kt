// Stand-in for the maker's Hiido analytics SDK (not served by any registry).
package com.yy.hiidostatis.defs

import android.content.Context
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent
import com.yy.hiidostatis.api.StatisOption
import com.yy.hiidostatis.defs.obj.Property

/** A second reporting channel; it hands its reports to the HiidoSDK stand-in's log. */
class StatisAPI {
    var option: StatisOption? = null
        private set

    fun init(context: Context, option: StatisOption) {
        this.option = option
    }

    fun reportTimesEvent(uid: Long, event: String?, label: String?, property: Property?) {
        HiidoSDK.instance().reportTimesEvent(uid, event, label, property)
    }

    /** A custom report whose content is the caller's text. */
    fun reportCustomContent(uid: Long, act: String?, content: String?) {
        HiidoSDK.instance().reportStatisticContent(act, StatisContent().apply { put("content", content) })
    }
}
