/*
 * Read-only summary of mic applications: server time, the caller's status code, applicant counts
 * for ordinary users and anchors, and the ordinary application price. Every field defaults to
 * null, so readers must handle missing values.
 */
package com.dorvarex.live2.api.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * 申请上麦人摘要信息
 */
@ProguardKeepClass
class ApplyInterSummaryInfoVO {
    /**
     * 服务器时间
     */
    var serverTime: Long? = null
        private set
    var myApplyStatus: Int? = null
        private set
    /**
     * 普通申请上麦人数量
     */
    var ordinaryApplyInterNum: Int? = null
        private set
    /**
     * 主播申请上麦人数量
     */
    var anchorApplyInterNum: Int? = null
        private set
    /**
     * 普通申请上麦人的申请价格
     */
    var ordinaryInterConnectAmount: Int? = null
        private set

    override fun toString(): String {
        return "ApplyInterSummaryInfoVO(serverTime=$serverTime,myApplyStatus=$myApplyStatus," +
                "ordinaryApplyInterNum=$ordinaryApplyInterNum," +
                "anchorApplyInterNum=$anchorApplyInterNum," +
                "ordinaryInterConnectAmount=$ordinaryInterConnectAmount)"
    }

}
