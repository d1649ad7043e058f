/*
 * Provides WalletApi through AxisProvider; each buildAxisPoint call returns a new WalletImpl.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.impl.WalletImpl
import tv.athena.core.axis.AxisProvider

class `WalletApi$$AxisBinder` : AxisProvider<WalletApi> {

    override fun buildAxisPoint(c: Class<WalletApi>): WalletApi {
        return WalletImpl()
    }

}
