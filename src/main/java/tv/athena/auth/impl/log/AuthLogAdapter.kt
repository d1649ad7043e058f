// Stand-in for the maker's auth SDK log adapter (not served by any registry).
package tv.athena.auth.impl.log

import com.yy.platform.loginlite.ILog
import tv.athena.klog.api.KLog

class AuthLogAdapter : ILog {
    override fun i(tag: String, content: String) {
        KLog.info(tag, content)
    }
}
