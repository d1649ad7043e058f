/*
 * Supplies the IWebViewService implementation on request, creating a new WebViewServiceImpl on
 * each buildAxisPoint call.
 */
package com.dorvarex.callme.webview.api

import com.dorvarex.callme.webview.WebViewServiceImpl
import tv.athena.core.axis.AxisProvider

class `IWebViewService$$AxisBinder` : AxisProvider<IWebViewService> {
    override fun buildAxisPoint(c: Class<IWebViewService>): IWebViewService {
        return WebViewServiceImpl()
    }
}
