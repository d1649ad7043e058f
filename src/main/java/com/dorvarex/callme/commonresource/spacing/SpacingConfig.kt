/*
 * Holds a global spacing of 4dp in pixels, settable only from inside the object.
 */
package com.dorvarex.callme.commonresource.spacing

import tv.athena.util.common.SizeUtils

/**
 * @description 全局的间距配置
 */
object SpacingConfig {
    // 默认 4.0
    var spacing: Int = SizeUtils.dp2px(4f)
        private set

    object InstanceHolder
}
