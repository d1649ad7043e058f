package tv.athena.live.component.business.report

import android.content.Context
import tv.athena.live.api.report.ReportApi
import tv.athena.live.base.arch.IComponentViewModel

/** The report component's view model, which sends a report; no component of the app builds one. */
abstract class ReportComponentApiImpl : IComponentViewModel {
    abstract fun report(context: Context, reportedUid: Long, businessIllegalType: Int, auditType: Int, listener: ReportApi.OnReportListener, ext: String)
}
