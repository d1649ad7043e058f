package com.dorvarex.callme.personal.api

import android.content.Context

/**
 * 申请拍摄Service
 *
 */
interface IApplyAnchorService {

    /**
     * 跳转申请拍摄页
     */
    fun toApplyAnchor(context: Context, isFromLogin: Boolean, clearTask: Boolean)

    /**
     * 跳转审核申请拍摄页
     */
    fun toReviewAnchor(context: Context, isFromLogin: Boolean, clearTask: Boolean)
}
