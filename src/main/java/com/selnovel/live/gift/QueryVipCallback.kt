/*
 * Receives the result of WalletApi.queryVipStatus; the status bean may be null.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.bean.VipStatusBean

/**
 * Funtion: vip状态查询接口
 *
 */
interface QueryVipCallback {
    fun vipLoaded(vipStatusBean: VipStatusBean?)
}
