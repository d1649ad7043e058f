/*
 * SlyMessage carrying one connectivity flag, with data-class equality on it.
 */
package com.dorvarex.callme.login.message

import tv.athena.core.sly.SlyMessage

data class NetworkConnectEvent(val isConnected: Boolean): SlyMessage
