package com.dorvarex.callme.personal.api

import android.content.Context

/**
 * All three callbacks are non-null, so callers must pass a lambda even for ignored choices.
 */
interface IViewPrivatePicService {
    /**
     * 显示观看私照Dialog
     * @param context 上下文
     * @param from 来源
     * @param getCoinCallback 购买鲜花回调
     * @param getVIPCallback 开通VIP回调
     * @param cancelCallback 取消回调
     */
    fun showViewPicRechargeDialog(
        context: Context,
        from: Int,
        getCoinCallback:()->Unit,
        getVIPCallback:()->Unit,
        cancelCallback:()->Unit)
}
