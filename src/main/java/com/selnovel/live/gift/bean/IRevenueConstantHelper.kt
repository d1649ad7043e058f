package com.selnovel.live.gift.bean

/**
 * rb回调 获取配置的apiId， bcGroup等
 */
interface IRevenueConstantHelper {
    /**
     * All return types are non-null, so every implementation must supply each value.
     */
    fun getRegencyPayUrl(): String

    /**
     * 免登充值回调链接
     */
    fun getThirdWebPayResultUrl(): String

    /**
     * 钻石流水的 业务编号
     */
    fun getRevenueServiceName(): String

    /**
     * 钻石流水的 业务组 号
     */
    fun getRevenueBroadCastGroup(): Long

    /**
     * 平台 Android平台是2
     */
    fun getRevenueChannel(): Int
}
