/*
 * Data holder for a report against a user; sid and groupId default to 0 when they are not given.
 */
package com.dorvarex.callme.commonresource.entity

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class ReportDTO(
    val beReportUid: Long, // 被举报者的id
    val reportType: String, // 举报类型
    val illegalType: Int, // 非法类型
    val sid: Long = 0L,
    val groupId:Long = 0L
)
