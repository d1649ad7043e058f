// Stand-in for the maker's live SDK JSON helper (tv.athena.live.component.business.activitybar.webview.util; not served by any registry).
package tv.athena.live.component.business.activitybar.webview.util

import com.google.gson.Gson

object JsonHelper {
    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any?): String = if (any == null) "" else gson.toJson(any)
}
