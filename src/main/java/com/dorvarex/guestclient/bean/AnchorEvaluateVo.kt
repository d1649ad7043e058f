package com.dorvarex.guestclient.bean

import androidx.annotation.Keep
import java.io.Serializable

/** One scene of the anchor rating form (callme_common.getWardForm): the overall verdict and the detail questions. */
@Keep
class AnchorEvaluateVo(
    val finalWord: List<DetailBean>? = null,
    val detail: List<DetailBean>? = null
) : Serializable {

    /** A question with its options; selectItem is the user's answer. */
    @Keep
    class DetailBean(
        val name: String? = null,
        val options: List<OptionsBean> = emptyList(),
        var selectItem: OptionsBean? = null
    ) : Serializable {

        @Keep
        class OptionsBean(val key: String? = null, val text: String? = null) : Serializable
    }
}
