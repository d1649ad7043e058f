/*
 * Callback for IGiftService.loadReceiveGift: success may pass a null mutable PropsIconBean list;
 * failure passes a code and reason.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.bean.PropsIconBean

/**
 * Funtion:拉取列表的回调
 *
 */
interface LoadGiftCallback{
    fun onSuccess(giftList: MutableList<PropsIconBean>?)
    fun onFail(code: Int, failReason: String?)


    class LoadGiftCallbackHolder{
    }
}
