/*
 * Gson builds this event from a payload whose "statusMap" and "serverTime" keys fill a map of
 * anchor statuses and the server time that stamps them.
 */
package com.dorvarex.callme.commonresource.event

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.HashMap

/**
 * Keep stops code shrinking from stripping or renaming this class, which Gson builds reflectively.
 */
@Keep
data class AnchorStatusChangeEvent(
        /**
         * key 主播uid value 主播状态
         */
        @SerializedName("statusMap")
        var anchorStatusList: HashMap<Long, Int>,
        @SerializedName("serverTime")
        var serverTime: Long,
)
