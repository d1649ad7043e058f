/*
 * Tells the moment module whether it is running in the client app, answering with the
 * logging-enabled flag.
 */
package com.dorvarex.callme.moment

import com.duowan.momentmodule.api.ICallmeService
import com.dorvarex.callme.framework.util.BasicConfig
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = ICallmeService::class)
class CallmeServiceImpl : ICallmeService {
    override fun getIsClientApp(): Boolean {
        return BasicConfig.isLoggingEnabled
    }
}
