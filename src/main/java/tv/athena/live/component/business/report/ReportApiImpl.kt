/*
 * Carries out report requests by handing them to the component's view model, and turns
 * audit-service unicast pushes into Sly messages. The instance registers itself with
 * ComponentRegistry when it is constructed. registerUnicast filters incoming events, decodes
 * matching punish notices and broadcasts each one as a PunishNoticeMessage through SlyBridge.
 */
package tv.athena.live.component.business.report

import android.content.Context
import com.yy.liveplatform.proto.nano.LpfAudit
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.ComponentRegistry
import tv.athena.core.sly.SlyBridge
import tv.athena.klog.api.KLog
import tv.athena.live.api.report.ReportApi
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.component.business.report.cache.PunishNoticeMessage
import tv.athena.service.api.event.ServiceUnicastEvent

/**
 * @Description 举报模块的功能实现
 */
class ReportApiImpl(private val mComponent: ReportComponent?) : ReportApi {

    companion object {
        private const val TAG = "ReportApiImpl"
    }

    /**
     * Runs on every construction, so each ReportApiImpl instance is registered exactly once with
     * the registry.
     */
    init {
        ComponentRegistry.register(this)
    }

    override fun getApiKey(): Class<out IComponentApi> {
        return ReportApi::class.java
    }

    override fun report(context: Context, reportedUid: Long, auditType: ReportApi.AuditType, businessIllegalType: Int, listener: ReportApi.OnReportListener, ext: String) {
        // If the component or its view model is null, the report is dropped without calling the
        // listener. A view model of any type other than ReportComponentApiImpl makes the cast
        // throw ClassCastException.
        if (null != mComponent && null != mComponent.getViewModel()) {
            (mComponent.getViewModel() as ReportComponentApiImpl).report(context, reportedUid, businessIllegalType, auditType.value, listener, ext)
        }
    }

    // parses punish notices pushed by the audit service and forwards them as a Sly message
    @MessageBinding
    fun registerUnicast(event: ServiceUnicastEvent) {
        // An event is handled only when both the function name and the server name match. Every
        // other unicast is ignored.
        if ("punishNotice" == event.funcName && "lpfAudit" == event.serverName) {
            // Decode errors are logged and swallowed, so a malformed payload never propagates out
            // of the message handler.
            try {
                val notice: LpfAudit.PunishNotice = LpfAudit.PunishNotice.parseFrom(event.data)
                KLog.info(TAG, "punishNotice:$notice")
                SlyBridge.sendMessage(PunishNoticeMessage(notice))
            } catch (e: Exception) {
                KLog.error(TAG, "parse fail:", e)
            }
        }
    }
}
