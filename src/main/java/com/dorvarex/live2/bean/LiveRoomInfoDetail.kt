/*
 * Holds live room detail fields; the counters and uid default to 0 and roomType to 5, while names,
 * notices and all six posType values have no default and must be passed.
 */
package com.dorvarex.live2.bean

import androidx.annotation.Keep

@Keep
data class LiveRoomInfoDetail(
    var anchorLiveSecs: Int = 0,
    var hot: Int = 0,
    var names: Names?,
    var notices: Notices?,
    var posType1: Int,
    var posType2: Int,
    var posType3: Int,
    var posType4: Int,
    var posType5: Int,
    var posType6: Int,
    var userLiveSecs: Int = 0,
    /** 0:语音，1:视频，2:语音组队, 5:娱聊 */
    var roomType: Int = 5,
    /** 0:语音，1:视频，后三个字段根据uiType显示 */
    var uiType: Int = 0,
    /** 亲友厅模式下主持人ID， 如非亲友厅，该字段为0 */
    var uid: Long = 0L,
    var roomSkin: String? = ""
)
