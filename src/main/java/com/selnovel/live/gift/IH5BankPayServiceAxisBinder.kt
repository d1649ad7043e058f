/*
 * Provides IH5BankPayService through AxisProvider; every buildAxisPoint call constructs a new
 * H5BankPayServiceImpl.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.impl.H5BankPayServiceImpl
import tv.athena.core.axis.AxisProvider

class `IH5BankPayService$$AxisBinder` : AxisProvider<IH5BankPayService> {

    override fun buildAxisPoint(c: Class<IH5BankPayService>): IH5BankPayService {
        return H5BankPayServiceImpl()
    }
}
