/*
 * Gson-mapped, Serializable model of a lock-screen push, handed to ScreenPushActivity.start.
 * showType 1 means the page appears only on a locked or dark screen, and any other value always
 * shows it. styleType holds one of the two constants, naming which of the nullable fields carries
 * the content.
 */
package com.dorvarex.callme.push

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ScreenPushMsg(
        //展示类型：灭屏...
        @SerializedName("showType")
        var showType: Int = 1,
        //展示样式：图文：picText，专题页：material
        @SerializedName("styleType")
        var styleType: String,
        //专题页
        @SerializedName("materialPushMsgList")
        var materialPushMsgList: List<MaterialPushMsg>? = null,
        //图文样式信息
        @SerializedName("picTextPushMsg")
        var picTextPushMsg: PicTextPushMsg? = null
): Serializable {
    companion object {
        const val STYLE_TYPE_PICTEXT = "picText"
        const val STYLE_TYPE_MATERIAL = "material"
    }
}
