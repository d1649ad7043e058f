package com.dorvarex.callme.hiido

/**
 * Extra parameters sent with every Hiido report; none are added at present.
 */
object AdditionParams {
    @JvmStatic
    fun getParams(): Map<String, String> = emptyMap()
}
