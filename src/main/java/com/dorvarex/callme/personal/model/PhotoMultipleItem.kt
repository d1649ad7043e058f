/*
 * Holds one row for a multi-type adapter: itemType is ADD (1) or ITEM (2); url and type may be
 * null.
 */
package com.dorvarex.callme.personal.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import tv.athena.annotation.ProguardKeepClass

/**
 * Description:头像页面Adapter的数据实体类
 */
@ProguardKeepClass
class PhotoMultipleItem(override val itemType: Int, val url: String?, val type: Int?) : MultiItemEntity {
    companion object {
        const val ITEM = 2
        const val ADD = 1
    }
}
