// Stand-in for the maker's live SDK report api (tv.athena.live.api.report; not served by any registry).
package tv.athena.live.api.report

import android.content.Context
import tv.athena.live.base.arch.IComponentApi

/** Reporting a user of the room to the audit service. */
interface ReportApi : IComponentApi {
    /** The kind of audit asked for, as the number the server takes. */
    enum class AuditType(val value: Int)

    /** Hears how a report went. */
    interface OnReportListener

    fun report(context: Context, reportedUid: Long, auditType: AuditType, businessIllegalType: Int, listener: OnReportListener, ext: String)
}
