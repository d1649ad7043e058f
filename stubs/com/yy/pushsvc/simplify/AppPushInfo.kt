// Stand-in for the maker's YYPush SDK (not served by any registry).
package com.yy.pushsvc.simplify

object AppPushInfo {
    var pushTestEnvIp: String? = null
        private set
    var useXiaomi = false
        private set
    var useHuawei = false
        private set

    @JvmStatic
    fun setPushTestEnvIp(ip: String?) {
        pushTestEnvIp = ip
    }

    @JvmStatic
    fun setUseXiaomi(use: Boolean) {
        useXiaomi = use
    }

    @JvmStatic
    fun setUseHuawei(use: Boolean) {
        useHuawei = use
    }
}
