/*
 * Keeps one JS API module per module name in a concurrent map; registering a module whose name is
 * taken releases the old module and replaces it.
 */
package com.dorvarex.callme.webview.jsapi

import com.dorvarex.callme.webview.api.IJsApiModule
import java.util.concurrent.ConcurrentHashMap

object JsApiModuleRegistry {

    private var modules: MutableMap<String, IJsApiModule> = ConcurrentHashMap()

    fun register(iApiModule: IJsApiModule) {
        modules.remove(iApiModule.moduleName())?.release()
        modules[iApiModule.moduleName()] = iApiModule
    }

    fun getModules() = modules
}
