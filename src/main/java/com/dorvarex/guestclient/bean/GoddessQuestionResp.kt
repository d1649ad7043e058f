package com.dorvarex.guestclient.bean

import androidx.annotation.Keep
import com.dorvarex.guestclient.live.adapter.GoddessPageEntity
import com.google.gson.annotations.SerializedName

/**女神问答问题列表返回的实体*/
@Keep
data class GoddessQuestionResp(
    /**
     * 接口返回的服务上时间
     */
    var serverTime: Long = 0,
    /**问题数据 */
    @SerializedName("askList")
    var pageData:List<GoddessPageEntity>? = null
)
