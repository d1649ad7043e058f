// Stand-in for the maker's tv.athena.util Hiido reporter (not served by any registry).
package tv.athena.util.hiido

import tv.athena.klog.api.KLog

/** Statistics events of the SDKs; no statistics server here, so each event is logged. */
object HiidoReporter {
    @JvmStatic fun report(appId: Any?, event: String, label: Any?, value: Any?) {
        KLog.info("HiidoReporter", "report appId=%s event=%s label=%s value=%s", appId, event, label, value)
    }
}
