package com.dorvarex.callme.framework.util

/**
 * State of the app's user agent: its name for request headers, whether it is enabled, whether it
 * may be swiped, and the connection state BasicConfig reports.
 */
object AgentUtil {
    @Volatile
    var enabled: Boolean = true
        private set

    @Volatile
    var swipeEnabled: Boolean = true
        private set

    @Volatile
    var connected: Boolean = false
        private set

    /** The platform's HTTP user agent, or null where none is set. */
    @JvmStatic
    fun getAgent(): String? = System.getProperty("http.agent")

    @JvmStatic
    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    @JvmStatic
    fun enableAgentSwipe(enable: Boolean) {
        swipeEnabled = enable
    }

    @JvmStatic
    fun updateConnected(value: Boolean) {
        connected = value
    }
}
