package com.dorvarex.callme.push

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * desc   : 素材卡
 */
@Keep
data class MaterialPushMsg(
    /**
     * 标题
     */
    @SerializedName("title")
    var title: String?,
    /**
     * 副标题
     */
    @SerializedName("subTitle")
    var subTitle: String?,
    /**
     * 封面图
     */
    @SerializedName("coverPic")
    var coverPic: String?,

    /**
     * 按钮
     */
    @SerializedName("btnText")
    var btnText: String?,

    /**
     * 跳转域名
     */
    @SerializedName("action")
    var action: String?
) : Serializable
