/*
 * Result of WalletApi.getUserIsPayRes; isSuc is a nullable Boolean, so true, false or null.
 */
package com.selnovel.live.gift

/**
 * Funtion: 付费接口回调
 *
 */
interface ResHasPayCallback {
    fun payResult(isSuc: Boolean?)
    class ResHasPayCallbackHolder{

    }
}
