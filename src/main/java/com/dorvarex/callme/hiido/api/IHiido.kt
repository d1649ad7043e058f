package com.dorvarex.callme.hiido.api

import android.content.Context

/**
 * Statistics reporting facade. Call init before reporting. The getters never return null.
 */
interface IHiido {
    /**
     * 初始化Hiido SDK
     */
    fun init(context: Context)

    /**
     * @return Hiido的appkey
     */
    val hiidoAppKey: String

    /**
     * @return hdid.
     */
    val hdid: String

    /**
     * @return mac地址
     */
    val mac : String

    /**
     * @param sCode 业务码
     * @param uri 数据点id
     * @param timeConsumption 时长
     * @param retCode 返回码
     */
    fun reportReturnCode(sCode: Int,uri: String,timeConsumption: Long,retCode: String)

    /**
     * @param sCode 业务码
     * @param uri 事件id
     * @param countName 计数名称
     * @param count 次数
     */
    fun reportCode(sCode: Int,uri: String,countName: String,count: Long = 1)
}
