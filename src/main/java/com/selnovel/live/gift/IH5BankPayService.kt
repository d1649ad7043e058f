package com.selnovel.live.gift

import android.app.Activity
import com.selnovel.live.gift.bean.H5PayConfigBean
import com.selnovel.live.gift.bean.IH5PayConfigListener
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import io.reactivex.Observable

/**
 * Funtion:通用支付外层接口
 *
 */
interface IH5BankPayService {

    /**
     * H5银行支付配置项
     */
    fun setH5PayConfigBean(bean: H5PayConfigBean)

    /**
     * 获取H5银行支付配置项
     */
    fun getH5PayConfigBean(): H5PayConfigBean?

    /**
     * 注册H5支付配置回调
     */
    fun registerH5PayConfigListener(listener: IH5PayConfigListener)

    /**
     * 反注册H5支付配置回调
     */
    fun unRegisterH5PayConfigListener(listener: IH5PayConfigListener)

    /**
     * 主动拉取接口获取H5支付配置
     */
    fun getH5PayConfig(): Observable<H5PayConfigBean>

    /**
     * 通用H5跳转
     */
    fun jumpH5BankPay(activity: Activity, from: Int, url: String? = null)

    /**
     * 带商品的H5 跳转原生支付界面参数
     * @param productInfo 商品
     */
    fun jumpH5BankPayWithProduct(activity: Activity, productInfo: ProductInfo, from: Int = 0, isUseHalfDialog: Boolean = false)
}
