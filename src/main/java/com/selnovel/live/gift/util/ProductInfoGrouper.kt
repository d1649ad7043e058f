/*
 * Groups the products of a ProductListResult by pay channel and picks one group's products for
 * display. groupByPayChannel builds PayProducInfo buckets in order of first appearance.
 * getProductsForChannel then takes the PAYTM_PAY bucket when BasicConfig.isReady is true and the
 * GOOGLE_PLAY bucket otherwise, each matched on both channel and method. appendPackageInfo
 * separately adds packageName and default to an expand JSON string.
 */
package com.selnovel.live.gift.util

import android.text.TextUtils
import com.selnovel.live.gift.bean.PayProducInfo
import com.dorvarex.callme.framework.util.BasicConfig
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import org.json.JSONObject

/**
 * 对ProductInfo分销售渠道分组
 *
 */
object ProductInfoGrouper {

    /**
     * 将Google Pay 和 Paytm pay 的一起返回
     */
    fun groupByPayChannel(result: ProductListResult?): ArrayList<PayProducInfo> {
        // A null result gives an empty list, never null.
        if (result == null) {
            return arrayListOf()
        }
        val list = arrayListOf<PayProducInfo>()
        for (productInfo in result.productInfoList) {
            var payProductInfo: PayProducInfo? = null
            // Linear search over the buckets so far; a bucket is keyed by channel alone, as
            // resolved by getPayChannel.
            for (tmp in list) {
                if (productInfo.getPayChannel() == tmp.payChannel) {
                    payProductInfo = tmp
                    break
                }
            }
            if (payProductInfo == null) {
                // The bucket takes the method of the first product seen for its channel; later
                // products of that channel join it whatever their method.
                payProductInfo = PayProducInfo(
                    arrayListOf<ProductInfo>(),
                    productInfo.getPayChannel(),
                    productInfo.getPayMethod(),
                    "")
                list.add(payProductInfo)
            }
            payProductInfo?.list?.add(productInfo)
        }
        return list
    }

    /**
     * 过滤Paytm pay的
     */
    private fun filterPaytmProducts(list: ArrayList<PayProducInfo>?):  ArrayList<ProductInfo> {
        if (list == null || list.isEmpty()) {
            return arrayListOf()
        }
        val paytms = arrayListOf<PayProducInfo>()
        for (product in list) {
            // Both channel and method must match, so a bucket whose first product had another
            // method is not picked; of several matches only the first is used.
            if (product.payChannel == PayType.PAYTM_PAY.channel && product.payMethod == PayType.PAYTM_PAY.method) {
                paytms.add(product)
            }
        }
        return if (paytms.isNotEmpty()) paytms[0].list else arrayListOf()
    }
    /**
     * 过滤Google Pay的
     */
    private fun filterGooglePlayProducts(list: ArrayList<PayProducInfo>?): ArrayList<ProductInfo> {
        if (list == null || list.isEmpty()) {
            return arrayListOf()
        }
        val googlePalys = arrayListOf<PayProducInfo>()
        for (product in list) {
            // Same rule as the PAYTM_PAY filter, for GOOGLE_PLAY; no match gives an empty list.
            if (product.payChannel == PayType.GOOGLE_PLAY.channel && product.payMethod == PayType.GOOGLE_PLAY.method) {
                googlePalys.add(product)
            }
        }
        return if (googlePalys.isNotEmpty()) googlePalys[0].list else arrayListOf()
    }

    /**
     * 充值主渠道请使用该方法
     */
    fun getProductsForChannel(list: ArrayList<PayProducInfo>?): ArrayList<ProductInfo> {
        // 若是主渠道，呈现Paytm充值列表。若是其他则呈现google pay的充值列表
        return if (BasicConfig.isReady) {
            filterPaytmProducts(list)
        } else {
            filterGooglePlayProducts(list)
        }
    }

    /**
     * 在expand中追加包名与default字段
     */
    fun appendPackageInfo(expand: String?): String {
        // 传包名，以及追加default字段
        val json = if (expand == null || TextUtils.isEmpty(expand)) JSONObject() else JSONObject(expand)
        // The object comes from expand, or is new when expand is null or empty; a non-empty string
        // that is not a JSON object throws JSONException on the line above, uncaught here.
        // Existing packageName and default keys are overwritten.
        json.putOpt("packageName", BasicConfig.requireAppContext().packageName)
        json.putOpt("default", true)
        return json.toString()
    }
}
