// Stand-in for the maker's Hiido analytics SDK (not served by any registry).
package com.yy.hiidostatis.inner.util.hdid

import android.content.Context
import com.yy.hiidostatis.api.HiidoSDK

object DeviceProxy {
    @JvmStatic
    fun getHdid(context: Context): String = HiidoSDK.instance().getHdid(context)
}
