/*
 * Declares switches that callers read per Context: HTTP and Hiido test environments, Hiido test
 * IP, WebView debugging, a thunder config value, wheel-dialog suppression, and a start action.
 */
package com.dorvarex.callme.laboratory

import android.content.Context

interface ILaboratoryService {

    fun isHttpTestEnvOpen(context: Context): Boolean

    fun isHiidoTestEnvOpen(context: Context): Boolean

    fun getHiidoTestIp(context: Context): String

    fun isWebViewDebugOpen(context: Context): Boolean

    fun getThunderConfig(context: Context): Int

    fun neverShowWheelDialog(context: Context): Boolean

    fun actionStart(context: Context)

}
