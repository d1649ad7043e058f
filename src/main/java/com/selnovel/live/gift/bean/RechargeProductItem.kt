/*
 * Describes one recharge product for display and purchase: coin count, prices and currency,
 * discount, item type, optional cashback and promotion payloads, and optional nested sub-items.
 * Properties with snake_case or mismatched names also have camelCase aliases. The var aliases
 * delegate to their underlying properties, so a write through either name changes the same value.
 * getPayCategory maps itemType to a pay category. formatPrice drops a trailing fraction from
 * whole-number prices.
 */
package com.selnovel.live.gift.bean

import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

class RechargeProductItem(
    val coins_count: Long = 0,
    val price: Double = 0.0,
    val currencySymbol: String = "",
    val priceOff: Int? = null,
    val pic_url: String? = "",
    val productInfo: ProductInfo = ProductInfo(),
    var itemType: Int = 0,
    var desc: String = "",
    var descColorRed: Boolean = true,
    private val currencyCode: String? = "",
    val giveAwayVipDesc: String? = "",
    var isShowH5PayEntrance: Boolean = false,
    private val originalAmount: Long = 0,
    var largeCashVO: LargeCashBackVo? = null,
    var subCoinsList: MutableList<RechargeProductItem>? = null,
    val isCurrencySymbolAfter: Boolean = false,
    val otherPrice: String = "",
    val originPrice: Double = 0.0,
    val originPriceCurrencySymbol: String = "",
    val originalGift: Long = 0,
    var newCashVO: NewCashVO? = null,
    var rechargeAccumulateRes: RechargeAccumulateRes? = null,
    var blackFridayCashVO: BlackFridayCashVO? = null,
    val showPrice: Boolean = false,
    val firstCharge: Int = 0
) {
    val coinsCount get() = coins_count
    val picUrl get() = pic_url
    /**
     * The alias needs a renamed setter because isShowH5PayEntrance already generates a JVM setter
     * named setShowH5PayEntrance, and the two would clash.
     */
    @set:JvmName("setShowH5PayEntranceAlias")
    var showH5PayEntrance by this::isShowH5PayEntrance
    var blackFridayCashVo by this::blackFridayCashVO
    val currencySymbolAfter get() = isCurrencySymbolAfter
    var largeCashBackVo by this::largeCashVO
    var newCashVo by this::newCashVO

    fun isItemType1(): Boolean = itemType == 1
    fun isItemType2(): Boolean = itemType == 2
    fun isItemType3(): Boolean = itemType == 3
    fun isItemType4(): Boolean = itemType == 4
    fun isItemType5(): Boolean = itemType == 5
    fun isItemType6(): Boolean = itemType == 6
    fun isItemType7(): Boolean = itemType == 7
    fun isItemType8(): Boolean = itemType == 8

    // Maps the item type to a pay category; -1 for types without one
    fun getPayCategory(): Int {
        // Only types 0, 7 and 4 have a category. For example, itemType 7 returns 2, and itemType 1
        // returns -1.
        return when (itemType) {
            0 -> 1
            7 -> 2
            4 -> 3
            else -> -1
        }
    }

    /**
     * A whole price prints without decimals, so 12.0 gives "12", while 12.5 stays "12.5".
     */
    fun formatPrice(price: Double) = if (price % 1 == 0.0) {
        price.toInt().toString()
    } else {
        price.toString()
    }
}
