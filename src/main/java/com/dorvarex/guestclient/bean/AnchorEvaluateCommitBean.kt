package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

/** The filled-in rating form sent with callme_common.submitWardForm. */
@Keep
class AnchorEvaluateCommitBean {
    var anchorId: Long = 0L
    var uid: Long = 0L
    var finalWord: String? = null
    var remark: String? = null
    var scene: String? = null
    var detail: List<CommitDetailBean>? = null

    /** One answered question: its name and the key of the chosen option. */
    @Keep
    class CommitDetailBean(val name: String?, val key: String?)

    companion object {
        @JvmStatic
        fun createCommitDetailBean(bean: AnchorEvaluateVo.DetailBean): CommitDetailBean =
            CommitDetailBean(bean.name, bean.selectItem?.key)
    }
}
