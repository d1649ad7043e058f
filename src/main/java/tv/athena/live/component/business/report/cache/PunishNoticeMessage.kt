/*
 * Wraps a decoded punish notice so it can be sent as a Sly message.
 */
package tv.athena.live.component.business.report.cache

import com.yy.liveplatform.proto.nano.LpfAudit
import tv.athena.core.sly.SlyMessage

class PunishNoticeMessage constructor(var notice: LpfAudit.PunishNotice) : SlyMessage
