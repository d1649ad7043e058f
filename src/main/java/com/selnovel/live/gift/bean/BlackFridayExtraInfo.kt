/*
 * Nullable display fields for one extra item, plus the chargeConfigId it carries.
 */
package com.selnovel.live.gift.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class BlackFridayExtraInfo {
    var prizeType: String? = null
    var icon: String? = null
    var name: String? = null
    var desc: String? = null
    var chargeConfigId: Long? = null
}
