/*
 * Adapts an admin API callback to one Boolean function: true on success, false on failure.
 */
package com.dorvarex.live2

import tv.athena.live.api.admin.AdminApi

class AdminCallbackAdapter internal constructor(private val function: (Boolean) -> Unit) : AdminApi.Callback {
    override fun onFailed() {
        function.invoke(false)
    }

    override fun onSuccess() {
        function.invoke(true)
    }

}
